// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired after the player has moved to another world. */
public class PlayerChangedWorldEvent extends PlayerEvent {
    /**
     * No getFrom here, unlike Bukkit's, which gives the world left.
     */
    public PlayerChangedWorldEvent(Player player) { super(player); }
}
