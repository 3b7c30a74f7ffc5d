// Stand-in for the BedWars1058 API, written from what this plug-in calls; not the real BedWars1058.
package com.andrei1058.bedwars.api.arena;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public interface IArena {
    String getArenaName();

    String getDisplayName();

    String getGroup();

    int getMaxPlayers();

    GameState getStatus();

    List<Player> getPlayers();

    /** The arena's settings file, with its display-name. */
    FileConfiguration getConfig();
}
