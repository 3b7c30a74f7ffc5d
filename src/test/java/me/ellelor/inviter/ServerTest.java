package me.ellelor.inviter;

import com.andrei1058.bedwars.api.arena.GameState;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import stubs.BedWars1058Host;

/** Runs the plug-in from target/classes in the stand-in server, beside the stand-in BedWars1058. */
public abstract class ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Server server;
    protected BedWars1058Host bedWars;
    protected Main plugin;

    @Before
    public void createServer() throws Exception {
        // Each test gets a new server in its own temporary folder.
        server = new Server(folder.getRoot(), false);
        // BedWars1058 is added before the plug-in loads, so it is present when the plug-in
        // enables.
        bedWars = host(BedWars1058Host.class, "BedWars1058");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends JavaPlugin> T host(Class<T> type, String name) throws ReflectiveOperationException {
        return server.addPlugin(type, new PluginDescriptionFile(name, "stand-in"));
    }

    /** Loads and enables the plug-in; key, value pairs are written over the bundled config.yml first. */
    protected void start(Object... config) throws Exception {
        if (config.length > 0) writeConfig(config);
        // Loads the compiled classes, so the main code must be built before these tests run.
        plugin = (Main) server.loadPlugin(new File("target/classes"));
        server.enablePlugins();
    }

    protected void writeConfig(Object... pairs) throws Exception {
        File file = new File(server.getPluginsFolder(), "BedWars1058-Inviter/config.yml");
        // The first write starts from the bundled config. Later writes edit the data-folder copy,
        // so pairs from earlier calls remain.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file.exists() ? file : new File("src/main/resources/config.yml"));
        // Pairs alternate a String key and its value. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) config.set((String) pairs[i], pairs[i + 1]);
        config.save(file);
    }

    /** Writes the pairs into the data folder's config.yml and confirms /bi reload from the console. */
    protected void reload(Object... pairs) throws Exception {
        writeConfig(pairs);
        server.dispatchCommand(server.getConsoleSender(), "bi reload");
        // The second call confirms within the ten-second window.
        server.dispatchCommand(server.getConsoleSender(), "bi reload");
        // Clears the console's reload messages so tests see only their own lines.
        said("Console");
    }

    /** The item in a slot as the console prints it, or null. */
    protected static String item(Player player, int slot) {
        return player.getInventory().getItem(slot) == null ? null : player.getInventory().getItem(slot).toString();
    }

    /** A player (joined when new) entering an arena (made when new: group solo, display name "Map " + name), which then takes the state. */
    protected Player enter(String name, String arenaName, GameState state) {
        Player player = server.getPlayer(name) != null ? server.getPlayer(name) : server.join(name, false);
        // An arena counts as existing when a world of its name exists.
        if (server.getWorld(arenaName) == null) bedWars.createArena(arenaName, "solo", "Map " + arenaName, 8);
        bedWars.enter(player, bedWars.getArena(arenaName));
        bedWars.setState(bedWars.getArena(arenaName), state);
        return player;
    }

    /** Takes the lines a receiver got out of the output, without the receiver's name. */
    protected List<String> said(String receiver) {
        String prefix = "[" + receiver + "] ";
        List<String> lines = new ArrayList<>();
        // Lines are removed as they are taken, so each call returns only what arrived since the
        // last call for that receiver.
        synchronized (server.getOutput()) {
            for (Iterator<String> it = server.getOutput().iterator(); it.hasNext(); ) {
                String line = it.next();
                if (!line.startsWith(prefix)) continue;
                lines.add(line.substring(prefix.length()));
                it.remove();
            }
        }
        return lines;
    }
}
