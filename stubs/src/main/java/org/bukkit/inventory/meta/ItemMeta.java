// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.ChatColor;

public class ItemMeta {
    private String displayName;
    private List<String> lore;

    public boolean hasDisplayName() { return displayName != null; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String name) { displayName = name; }

    public void setLore(List<String> lore) { this.lore = lore; }

    @Override
    public String toString() {
        return "\"" + ChatColor.stripColor(displayName) + "\" lore=" + (lore == null ? "[]" : ChatColor.stripColor(lore.toString()));
    }
}
