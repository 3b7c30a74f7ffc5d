/*
 * Loads the active language YAML from the plugin's language folder and serves colour-translated
 * strings and string lists from it. setLanguage resolves the file, first copying the bundled en_us
 * and zh_cn files when needed and falling back to en_us. It then attaches the matching resource
 * inside the plugin jar as defaults, so keys missing on disk still resolve. getString and
 * getStringList read through langConfig, which each setLanguage call replaces.
 */
package me.ellelor.inviter;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class LanguageManager {
    private final JavaPlugin plugin;
    private String currentLanguage;
    private FileConfiguration langConfig;
    private final File langFolder;

    public LanguageManager(JavaPlugin plugin, String initialLanguage) {
        this.plugin = plugin;
        this.langFolder = new File(plugin.getDataFolder(), "language");
        setLanguage(initialLanguage);
    }

    public void setLanguage(String language) {
        this.currentLanguage = language;
        // A language name maps directly to a file name, so zh_cn reads language/zh_cn.yml.
        File file = new File(langFolder, language + ".yml");
        // The bundled files are copied first, so a bundled language is found on the first start too.
        if (!file.exists()) copyDefaultLanguageFiles();
        if (!file.exists()) {
            plugin.getLogger().warning("Language file " + file.getName() + " not found, falling back to en_us.");
            file = new File(langFolder, "en_us.yml");
            // currentLanguage is changed as well, so the default resource below is read for en_us.
            this.currentLanguage = "en_us";
        }
        if (!file.exists()) {
            // 如果 en_us.yml 也不存在，先复制资源
            copyDefaultLanguageFiles(); // 确保文件存在
            file = new File(langFolder, currentLanguage + ".yml");
        }
        langConfig = YamlConfiguration.loadConfiguration(file);

        // load default from jar
        try (Reader reader = new InputStreamReader(plugin.getResource("language/" + currentLanguage + ".yml"),
                StandardCharsets.UTF_8)) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(reader);
            langConfig.setDefaults(defConfig);
        } catch (Exception e) {
            plugin.getLogger().warning("Could not load default language resource for " + currentLanguage);
        }
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void copyDefaultLanguageFiles() {
        if (!langFolder.exists()) {
            langFolder.mkdirs();
        }
        String[] defaultLangs = {"en_us", "zh_cn"};
        for (String lang : defaultLangs) {
            File dest = new File(langFolder, lang + ".yml");
            // Existing files are never overwritten, so edits on disk survive, and saveResource
            // runs only for missing files.
            if (!dest.exists()) {
                plugin.saveResource("language/" + lang + ".yml", false);
            }
        }
    }

    public String getString(String path, String def) {
        String val = langConfig.getString(path);
        // An empty value counts as missing, so the default is used both for an absent key and for
        // an empty one.
        if (val == null || val.isEmpty()) {
            val = def;
        }
        return ChatColor.translateAlternateColorCodes('&', val);
    }

    /**
     * 获取字符串列表，若键不存在则尝试按换行拆分字符串
     */
    public List<String> getStringList(String path) {
        List<String> list = langConfig.getStringList(path);
        if (list == null || list.isEmpty()) {
            // 尝试作为单行字符串读取并按换行拆分
            String single = langConfig.getString(path);
            if (single != null && !single.isEmpty()) {
                // 按 \n 分割
                list = new ArrayList<>();
                // Parts are trimmed and blank ones are dropped, so the text "a\n  b \n\n" becomes
                // the list [a, b].
                for (String part : single.split("\n")) {
                    String trimmed = part.trim();
                    if (!trimmed.isEmpty()) list.add(trimmed);
                }
            }
        }
        // The returned list is never empty, because a missing key yields one red line naming the
        // key.
        if (list == null || list.isEmpty()) {
            list = new ArrayList<>();
            list.add("&cMissing language key: " + path);
        }
        return list.stream()
                .map(s -> ChatColor.translateAlternateColorCodes('&', s))
                .collect(Collectors.toList());
    }

    public FileConfiguration getConfig() {
        return langConfig;
    }
}
