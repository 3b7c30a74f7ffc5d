// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /**
     * This stub overwrites any server already set, unlike Bukkit, which throws on a second call.
     */
    public static void setServer(Server s) { server = s; }

    public static Server getServer() { return server; }

    public static String getName() { return server.getName(); }

    public static String getVersion() { return server.getVersion(); }

    /**
     * Always false in this stub, unlike Bukkit, which asks the server.
     */
    public static boolean getOnlineMode() { return false; }

    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static World getWorld(String name) { return server.getWorld(name); }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static ServicesManager getServicesManager() { return server.getServicesManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
}
