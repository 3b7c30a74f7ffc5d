// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends Event implements Cancellable {
    private final Inventory inventory;
    private final ItemStack oldCursor;
    private final Set<Integer> rawSlots;
    private boolean cancelled;

    public InventoryDragEvent(Inventory inventory, ItemStack oldCursor, Set<Integer> rawSlots) {
        this.inventory = inventory;
        this.oldCursor = oldCursor;
        this.rawSlots = rawSlots;
    }

    /** The view's top inventory. */
    public Inventory getInventory() { return inventory; }

    /** The stack on the cursor when the drag began. */
    public ItemStack getOldCursor() { return oldCursor; }

    /** View slots: those below the top inventory's size are in it, the rest in the player's. */
    public Set<Integer> getRawSlots() { return rawSlots; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
