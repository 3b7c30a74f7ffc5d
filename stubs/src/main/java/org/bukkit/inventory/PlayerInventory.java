// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** Slots 0-8 are the hotbar, 9-35 the storage. */
public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(InventoryType.PLAYER, 36); }
}
