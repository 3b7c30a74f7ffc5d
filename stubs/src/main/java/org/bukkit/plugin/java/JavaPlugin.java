// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plug-in's main class. The server puts the description in place before constructing it; its
 * data folder is plugins/NAME, and getConfig is that folder's config.yml over the jar's one.
 */
public abstract class JavaPlugin implements Plugin {
    private final PluginDescriptionFile description = Bukkit.getServer().getLoadingDescription();
    private final File dataFolder = new File(Bukkit.getServer().getPluginsFolder(), description.getName());
    private final Logger logger = Bukkit.getServer().newLogger(description.getName());
    private FileConfiguration config;
    private boolean enabled;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public boolean isEnabled() { return enabled; }

    public String getName() { return description.getName(); }

    public PluginDescriptionFile getDescription() { return description; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    public Server getServer() { return Bukkit.getServer(); }

    public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }

    public InputStream getResource(String name) { return getClass().getClassLoader().getResourceAsStream(name); }

    /** Copies a resource of the jar into the data folder; a missing resource is an error. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            // An existing file is kept here without a word, whereas Bukkit's saveResource logs a
            // warning that the file already exists and was not saved.
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + out + ": " + e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream defaults = getResource("config.yml")) {
            if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            logger.severe("Could not read the jar's config.yml: " + e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    /**
     * This stub returns the first loaded plug-in that is an instance of the type, so a subclass's
     * plug-in also matches; Bukkit instead finds the plug-in through the class loader of the given
     * class.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) if (type.isInstance(p)) return type.cast(p);
        throw new IllegalArgumentException(type + " is not a loaded plug-in");
    }
}
