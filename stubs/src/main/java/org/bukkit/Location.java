// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit;

public class Location {
    private final World world;

    /**
     * Holds only a world, unlike Bukkit, whose locations also carry coordinates.
     */
    public Location(World world) { this.world = world; }

    public World getWorld() { return world; }
}
