// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.configuration.file;

/** The header written above the values, and whether saving writes the defaults too. */
public class YamlConfigurationOptions {
    private String header;
    private boolean copyDefaults;

    public String header() { return header; }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    public boolean copyDefaults() { return copyDefaults; }

    public YamlConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
