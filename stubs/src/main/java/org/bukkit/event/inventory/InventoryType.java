// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.event.inventory;

public enum InventoryType { PLAYER, CHEST, CRAFTING }
