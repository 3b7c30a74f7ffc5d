// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click in an open view; the clicked inventory's slot holds the current item. */
public class InventoryClickEvent extends Event implements Cancellable {
    private final Player who;
    private final Inventory clicked;
    private final int slot;
    private final InventoryAction action;
    private final ItemStack cursor;
    private final int hotbarButton;
    private boolean cancelled;

    public InventoryClickEvent(Player who, Inventory clicked, int slot, InventoryAction action,
                               ItemStack cursor, int hotbarButton) {
        this.who = who;
        this.clicked = clicked;
        this.slot = slot;
        this.action = action;
        this.cursor = cursor;
        this.hotbarButton = hotbarButton;
    }

    public Player getWhoClicked() { return who; }

    public Inventory getClickedInventory() { return clicked; }

    public ItemStack getCurrentItem() { return clicked == null ? null : clicked.getItem(slot); }

    public ItemStack getCursor() { return cursor; }

    public InventoryAction getAction() { return action; }

    /** The number key pressed (0-8), or -1. */
    public int getHotbarButton() { return hotbarButton; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
