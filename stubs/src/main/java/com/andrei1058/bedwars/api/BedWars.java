// Stand-in for the BedWars1058 API, written from what this plug-in calls; not the real BedWars1058.
package com.andrei1058.bedwars.api;

import com.andrei1058.bedwars.api.arena.IArena;

import org.bukkit.entity.Player;

/** The service BedWars1058 registers with the server. */
public interface BedWars {
    ArenaUtil getArenaUtil();

    /** The name of the lobby world. */
    String getLobbyWorld();

    interface ArenaUtil {
        /** The arena the player is in, or null. */
        IArena getArenaByPlayer(Player player);
    }
}
