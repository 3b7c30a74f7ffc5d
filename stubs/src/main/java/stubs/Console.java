// Stand-in server console: loads plugins/*.jar beside the stand-in host plug-ins and runs typed actions; not a real server.
package stubs;

import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.proxy.api.ArenaStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/** Arguments name the optional hosts: BedWarsProxy, LuckPerms. BedWars1058 is always there. */
public final class Console {
    private final Server server = new Server(new File("."), true);
    private BedWars1058Host bedWars;
    private BedWarsProxyHost proxy;
    private LuckPermsHost luckPerms;

    public static void main(String[] args) throws Exception {
        new Console().run(Arrays.toString(args).toLowerCase());
        System.exit(0);
    }

    private void run(String hosts) throws Exception {
        bedWars = host(BedWars1058Host.class, "BedWars1058");
        if (hosts.contains("bedwarsproxy")) proxy = host(BedWarsProxyHost.class, "BedWarsProxy");
        if (hosts.contains("luckperms")) luckPerms = host(LuckPermsHost.class, "LuckPerms");
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) server.loadPlugin(jar);
        server.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line);
            try {
                act(line.trim().split("\\s+"), line.trim());
            } catch (Exception e) {
                server.print("console", "Cannot do that: " + e);
            }
        }
        server.stop();
    }

    private <T extends JavaPlugin> T host(Class<T> type, String name) throws ReflectiveOperationException {
        return server.addPlugin(type, new PluginDescriptionFile(name, "stand-in"));
    }

    private void act(String[] w, String line) {
        switch (w[0]) {
            case "join": server.join(w[1], w.length > 2 && w[2].equals("op")); break;
            case "quit": server.quit(player(w[1]).getName()); break;
            case "cmd": {
                CommandSender sender = w[1].equals("console") ? server.getConsoleSender() : player(w[1]);
                server.dispatchCommand(sender, line.split("\\s+", 3)[2]);
                break;
            }
            case "grant": player(w[1]).setPermission(w[2], true); break;
            case "revoke": player(w[1]).setPermission(w[2], false); break;
            case "prefix": needed(luckPerms, "LuckPerms").setPrefix(player(w[1]), line.split("\\s+", 3)[2]); break;
            case "arena": bedWars.createArena(w[1], w[2], line.split("\\s+", 5)[4], Integer.parseInt(w[3])); break;
            case "state": bedWars.setState(bedWars.getArena(w[1]), GameState.valueOf(w[2])); break;
            case "enter": bedWars.enter(player(w[1]), bedWars.getArena(w[2])); break;
            case "lobby": bedWars.toLobby(player(w[1])); break;
            case "proxy": needed(proxy, "BedWarsProxy").update(w[1], ArenaStatus.valueOf(w[2])); break;
            case "use": report(server.rightClick(player(w[1]), Integer.parseInt(w[2]))); break;
            case "click": {
                Player p = player(w[1]);
                ItemStack cursor = w.length > 5 && !w[5].equals("-") ? p.getInventory().getItem(Integer.parseInt(w[5])) : null;
                int hotbar = w.length > 6 ? Integer.parseInt(w[6]) : -1;
                InventoryType clicked = w[4].equals("-") ? null : InventoryType.valueOf(w[4]);
                report(server.click(p, InventoryAction.valueOf(w[2]), Integer.parseInt(w[3]), clicked, cursor, hotbar));
                break;
            }
            case "drag": {
                Player p = player(w[1]);
                ItemStack cursor = w[3].equals("-") ? null : p.getInventory().getItem(Integer.parseInt(w[3]));
                Set<Integer> slots = new TreeSet<>();
                for (int i = 4; i < w.length; i++) slots.add(Integer.parseInt(w[i]));
                report(server.drag(InventoryType.valueOf(w[2]), cursor, slots));
                break;
            }
            case "inv": {
                Player p = player(w[1]);
                for (int i = 0; i < p.getInventory().getSize(); i++) {
                    if (p.getInventory().getItem(i) != null) server.print("inventory " + p.getName(), i + ": " + p.getInventory().getItem(i));
                }
                break;
            }
            case "tick": server.tick(Integer.parseInt(w[1])); break;
            default: server.print("console", "Unknown action: " + w[0]);
        }
    }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private static <T> T needed(T host, String name) {
        if (host == null) throw new IllegalStateException(name + " is not present; start the console with " + name);
        return host;
    }

    private void report(Cancellable event) {
        server.print("event", event.getClass().getSimpleName() + (event.isCancelled() ? " cancelled" : " not cancelled"));
    }
}
