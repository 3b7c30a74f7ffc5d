// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Values in nested sections, addressed by dotted paths. A path not set here is answered by the
 * default given with the call or, without one, by the defaults configuration. The empty path is
 * the section itself.
 */
public class FileConfiguration {
    protected Map<Object, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public Object get(String path) {
        return get(path, defaults == null ? null : defaults.get(path));
    }

    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) return def;
            node = ((Map<?, ?>) node).get(key);
        }
        // A nested section comes back here as its raw Map, unlike Bukkit, which gives a
        // ConfigurationSection for it.
        return node == null ? def : node;
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    public String getString(String path, String def) {
        Object v = get(path, def);
        return v == null ? null : v.toString();
    }

    public int getInt(String path, int def) {
        Object v = get(path, def);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public boolean getBoolean(String path, boolean def) {
        Object v = get(path, def);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    /** The list's items as text; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        Object v = get(path);
        // Any item that is not null is turned into text in this stub, even a nested map or list.
        // Bukkit keeps only strings and primitive wrappers such as numbers and booleans.
        if (v instanceof List) for (Object o : (List<?>) v) if (o != null) out.add(o.toString());
        return out;
    }

    public boolean isList(String path) { return get(path) instanceof List; }

    public boolean isSet(String path) { return get(path, null) != null; }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<Object, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) node.put(keys[i], next = new LinkedHashMap<>());
            node = (Map<Object, Object>) next;
        }
        if (value == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], value);
    }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new YamlConfiguration();
        defaults.set(path, value);
    }

    public YamlConfigurationOptions options() { return options; }

    public void save(File file) throws IOException {
        if (options.copyDefaults() && defaults != null) copyMissing(defaults.root, root);
        StringBuilder text = new StringBuilder();
        if (options.header() != null) for (String line : options.header().split("\n")) text.append("# ").append(line).append('\n');
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        text.append(new Yaml(dump).dump(root));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            w.write(text.toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static void copyMissing(Map<Object, Object> from, Map<Object, Object> to) {
        for (Map.Entry<Object, Object> e : from.entrySet()) {
            Object have = to.get(e.getKey());
            if (have == null) to.put(e.getKey(), e.getValue());
            else if (have instanceof Map && e.getValue() instanceof Map) copyMissing((Map<Object, Object>) e.getValue(), (Map<Object, Object>) have);
        }
    }
}
