// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.command;

import org.bukkit.Bukkit;

/** The console: holds every permission and prints what it is sent. */
public class ConsoleCommandSender implements CommandSender {
    public void sendMessage(String message) { Bukkit.getServer().print("Console", message); }

    /**
     * Holds every permission, even those Bukkit gives no one by default.
     */
    public boolean hasPermission(String permission) { return true; }
}
