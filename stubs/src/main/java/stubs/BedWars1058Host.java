// Stand-in for the BedWars1058 plug-in: keeps arenas, their states and who is in which; not the real BedWars1058.
package stubs;

import com.andrei1058.bedwars.api.BedWars;
import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.api.arena.IArena;
import com.andrei1058.bedwars.api.events.gameplay.GameStateChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BedWars1058Host extends JavaPlugin implements BedWars, BedWars.ArenaUtil {
    private final Map<String, Arena> arenas = new LinkedHashMap<>();
    private final Map<Player, Arena> arenaOf = new HashMap<>();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(BedWars.class, this, this);
    }

    public ArenaUtil getArenaUtil() { return this; }

    /**
     * This stub always gives world, whereas BedWars1058 takes its lobby world from its own
     * settings.
     */
    public String getLobbyWorld() { return "world"; }

    public IArena getArenaByPlayer(Player player) { return arenaOf.get(player); }

    /** A waiting arena, played in a world of its own name. */
    public Arena createArena(String name, String group, String displayName, int maxPlayers) {
        getServer().createWorld(name);
        Arena arena = new Arena(name, group, displayName, maxPlayers);
        arenas.put(name, arena);
        return arena;
    }

    public Arena getArena(String name) {
        Arena arena = arenas.get(name);
        if (arena == null) throw new IllegalArgumentException("no arena " + name);
        return arena;
    }

    public void setState(Arena arena, GameState state) {
        arena.state = state;
        getServer().getPluginManager().callEvent(new GameStateChangeEvent(arena, state));
    }

    /** Counts the player in the arena without moving it. */
    public void addPlayer(Player player, Arena arena) {
        removePlayer(player);
        arenaOf.put(player, arena);
        arena.players.add(player);
    }

    private void removePlayer(Player player) {
        Arena old = arenaOf.remove(player);
        if (old != null) old.players.remove(player);
    }

    /** Puts the player in the arena and moves it to the arena's world. */
    public void enter(Player player, Arena arena) {
        addPlayer(player, arena);
        getServer().teleport(player, getServer().getWorld(arena.getArenaName()));
    }

    public void toLobby(Player player) {
        removePlayer(player);
        getServer().teleport(player, getServer().getWorld(getLobbyWorld()));
    }

    public static class Arena implements IArena {
        private final String name;
        private final String group;
        private final int maxPlayers;
        private final List<Player> players = new ArrayList<>();
        private final FileConfiguration config = new YamlConfiguration();
        private GameState state = GameState.waiting;

        Arena(String name, String group, String displayName, int maxPlayers) {
            this.name = name;
            this.group = group;
            this.maxPlayers = maxPlayers;
            config.set("display-name", displayName);
        }

        public String getArenaName() { return name; }

        public String getDisplayName() { return config.getString("display-name", name); }

        public String getGroup() { return group; }

        public int getMaxPlayers() { return maxPlayers; }

        public GameState getStatus() { return state; }

        public List<Player> getPlayers() { return new ArrayList<>(players); }

        public FileConfiguration getConfig() { return config; }
    }
}
