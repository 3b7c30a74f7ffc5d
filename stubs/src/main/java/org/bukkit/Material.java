// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit;

public enum Material {
    BED, PAPER, COMPASS;

    /** The exact enum name, or null. */
    public static Material getMaterial(String name) {
        for (Material m : values()) if (m.name().equals(name)) return m;
        return null;
    }
}
