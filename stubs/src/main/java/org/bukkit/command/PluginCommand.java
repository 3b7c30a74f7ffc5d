// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.command;

/** A command a plug-in declares in its plugin.yml. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public CommandExecutor getExecutor() { return executor; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
