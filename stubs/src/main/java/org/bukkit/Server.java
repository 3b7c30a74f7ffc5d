// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * A plain server in one process: the lobby world "world", online players, plug-ins loaded from
 * their plugin.yml, commands, permission defaults, and a scheduler whose ticks advance only when
 * asked. Everything a player, the console or the log receives is printed with the receiver's name
 * and kept in getOutput().
 */
public class Server implements BukkitScheduler {
    private final File root;
    private final boolean echo;
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private PluginDescriptionFile loading;
    private long currentTick;

    /** The server's folder holds plugins/; echo prints the output to standard output as well. */
    public Server(File root, boolean echo) {
        this.root = root;
        this.echo = echo;
        Bukkit.setServer(this);
        createWorld("world");
    }

    public String getName() { return "StandInServer"; }

    public String getVersion() { return "stand-in"; }

    public void print(String receiver, String message) {
        for (String line : ChatColor.stripColor(message).split("\n")) {
            String text = "[" + receiver + "] " + line;
            output.add(text);
            if (echo) System.out.println(text);
        }
    }

    public List<String> getOutput() { return output; }

    public Logger newLogger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord r) { print("log " + r.getLevel(), "[" + name + "] " + r.getMessage()); }

            public void flush() {
            }

            public void close() {
            }
        });
        return logger;
    }

    public File getPluginsFolder() { return new File(root, "plugins"); }

    public PluginDescriptionFile getLoadingDescription() { return loading; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ServicesManager getServicesManager() { return servicesManager; }

    public BukkitScheduler getScheduler() { return this; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Collection<Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    /**
     * Exact name only, unlike Bukkit, which also matches a unique name prefix, ignoring case.
     */
    public Player getPlayer(String name) { return players.get(name); }

    public World getWorld(String name) { return worlds.get(name); }

    public World createWorld(String name) { return worlds.computeIfAbsent(name, n -> new World()); }

    public boolean isDefaultPermission(String permission) { return defaultPermissions.contains(permission); }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    public int broadcastMessage(String message) {
        for (Player p : getOnlinePlayers()) p.sendMessage(message);
        console.sendMessage(message);
        return players.size();
    }

    /**
     * Loads a plug-in from a jar or class folder as a server does: plugin.yml gives its name,
     * version, main class, commands and permission defaults; the main class comes through a class
     * loader over that location. It is enabled by enablePlugins.
     */
    public JavaPlugin loadPlugin(File location) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{location.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException(location + " has no plugin.yml");
        YamlConfiguration desc;
        try (Reader reader = new InputStreamReader(yml.openStream(), StandardCharsets.UTF_8)) {
            desc = YamlConfiguration.loadConfiguration(reader);
        }
        for (Object name : section(desc, "commands").keySet()) commands.put(name.toString(), new PluginCommand());
        for (Map.Entry<?, ?> perm : section(desc, "permissions").entrySet()) {
            // Only "default: true" counts here; Bukkit also reads op and not op as defaults.
            if (perm.getValue() instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) perm.getValue()).get("default")))
                defaultPermissions.add(perm.getKey().toString());
        }
        return addPlugin(loader.loadClass(desc.getString("main")).asSubclass(JavaPlugin.class),
                new PluginDescriptionFile(desc.getString("name"), desc.getString("version")));
    }

    private static Map<?, ?> section(YamlConfiguration config, String path) {
        Object section = config.get(path);
        return section instanceof Map ? (Map<?, ?>) section : Collections.emptyMap();
    }

    /** Constructs a plug-in's main class with its description in place and registers it by name. */
    public <T extends JavaPlugin> T addPlugin(Class<T> type, PluginDescriptionFile description) throws ReflectiveOperationException {
        loading = description;
        T plugin = type.getConstructor().newInstance();
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    public void enablePlugins() {
        for (Plugin p : pluginManager.getPlugins()) {
            print("log INFO", "Enabling " + p.getName() + " v" + p.getDescription().getVersion());
            ((JavaPlugin) p).setEnabled(true);
        }
    }

    /** Disables the plug-ins in reverse order; their tasks are left to them. */
    public void stop() {
        List<Plugin> list = new ArrayList<>(pluginManager.getPlugins());
        Collections.reverse(list);
        // Bukkit cancels a disabled plug-in's tasks; here they stay scheduled and still run on
        // later ticks.
        for (Plugin p : list) ((JavaPlugin) p).setEnabled(false);
    }

    /** Runs a command line, with or without its slash, through the executor of its plug-in command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    /** Advances the server by the given number of ticks, running what falls due. */
    public void tick(int count) {
        // Ticks pass only when this is called, unlike a server, which runs twenty a second by
        // itself.
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (BukkitTask t : tasks) if (!t.tick(currentTick)) tasks.remove(t);
        }
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, getWorld("world"));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * Fires no quit event, unlike Bukkit, which calls PlayerQuitEvent.
     */
    public void quit(String name) { players.remove(name); }

    /** Moves a player to another world, with the teleport and world-change events. */
    public void teleport(Player player, World to) {
        World from = player.getWorld();
        pluginManager.callEvent(new PlayerTeleportEvent(player, player.getLocation(), new Location(to)));
        player.setWorld(to);
        if (from != to) pluginManager.callEvent(new PlayerChangedWorldEvent(player));
    }

    /** A right-click in the air with the item in the given slot. */
    public PlayerInteractEvent rightClick(Player player, int slot) {
        return pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItem(slot)));
    }

    /** A click on a slot of the player's own inventory, of an empty container of the given type, or outside (null). */
    public InventoryClickEvent click(Player player, InventoryAction action, int slot, InventoryType clicked, ItemStack cursor, int hotbar) {
        Inventory inventory = clicked == null ? null : clicked == InventoryType.PLAYER ? player.getInventory() : new Inventory(clicked, 27);
        return pluginManager.callEvent(new InventoryClickEvent(player, inventory, slot, action, cursor, hotbar));
    }

    /** A drag of the cursor over raw slots of a view whose top is the player's crafting grid or an empty container. */
    public InventoryDragEvent drag(InventoryType top, ItemStack cursor, Set<Integer> slots) {
        return pluginManager.callEvent(new InventoryDragEvent(new Inventory(top, top == InventoryType.CRAFTING ? 5 : 27), cursor, slots));
    }
}
