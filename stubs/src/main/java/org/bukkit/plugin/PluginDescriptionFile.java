// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.plugin;

/** The name, version and main class a plug-in's plugin.yml gives. */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    public String getName() { return name; }

    public String getVersion() { return version; }

    public String getMain() { return main; }
}
