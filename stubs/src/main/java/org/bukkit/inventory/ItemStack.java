// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public boolean hasItemMeta() { return meta != null; }

    /** The item's meta, or a fresh one that only counts once it is set back. */
    public ItemMeta getItemMeta() { return meta != null ? meta : new ItemMeta(); }

    /**
     * Returns nothing; Bukkit's setItemMeta returns whether the meta was applied.
     */
    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    @Override
    public String toString() {
        return amount + "x " + type + (meta == null ? "" : " " + meta);
    }
}
