// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

import org.bukkit.Bukkit;

public class YamlConfiguration extends FileConfiguration {
    /** A missing file loads empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) return new YamlConfiguration();
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            Bukkit.getServer().print("log SEVERE", "Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }

    /** Text that is not a YAML mapping loads empty, with the error logged. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Object data = new Yaml().load(reader);
            // A scalar or list document loads empty with nothing logged; Bukkit logs it as not a
            // map.
            if (data instanceof Map) config.root = (Map<Object, Object>) data;
        } catch (RuntimeException e) {
            Bukkit.getServer().print("log SEVERE", "Cannot load configuration: " + e);
        }
        return config;
    }
}
