package me.ellelor.inviter;

import com.andrei1058.bedwars.api.arena.GameState;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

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
        server = new Server(folder.getRoot(), false);
        bedWars = host(BedWars1058Host.class, "BedWars1058");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends JavaPlugin> T host(Class<T> type, String name) throws ReflectiveOperationException {
        return server.addPlugin(type, new PluginDescriptionFile(name, "stand-in", type.getName()));
    }

    /** Loads and enables the plug-in; key, value pairs are written over the bundled config.yml first. */
    protected void start(Object... config) throws Exception {
        if (config.length > 0) writeConfig(config);
        plugin = (Main) server.loadPlugin(new File("target/classes"));
        server.enablePlugins();
    }

    protected void writeConfig(Object... pairs) throws Exception {
        File file = new File(server.getPluginsFolder(), "BedWars1058-Inviter/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file.exists() ? file : new File("src/main/resources/config.yml"));
        for (int i = 0; i < pairs.length; i += 2) config.set((String) pairs[i], pairs[i + 1]);
        config.save(file);
    }

    /** A player counted in a new arena "a1" (group solo, display name Lighthouse) in the given state. */
    protected Player inArena(String name, GameState state) {
        Player player = server.getPlayer(name) != null ? server.getPlayer(name) : server.join(name, false);
        BedWars1058Host.Arena arena = bedWars.createArena("a1", "solo", "Lighthouse", 8);
        bedWars.addPlayer(player, arena);
        bedWars.setState(arena, state);
        return player;
    }

    /** The lines a receiver got, without the receiver's name, and forgets all output. */
    protected List<String> said(String receiver) {
        String prefix = "[" + receiver + "] ";
        List<String> lines = server.getOutput().stream().filter(l -> l.startsWith(prefix))
                .map(l -> l.substring(prefix.length())).collect(Collectors.toList());
        server.getOutput().clear();
        return lines;
    }
}
