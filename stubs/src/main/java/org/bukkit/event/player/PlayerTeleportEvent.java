// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Not cancellable and without setTo, unlike Bukkit's, so a listener cannot stop or redirect the
 * move.
 */
public class PlayerTeleportEvent extends PlayerEvent {
    private final Location from;
    private final Location to;

    public PlayerTeleportEvent(Player player, Location from, Location to) {
        super(player);
        this.from = from;
        this.to = to;
    }

    public Location getFrom() { return from; }

    public Location getTo() { return to; }
}
