/*
 * Runs the /bi command with its help, reload, language, version and update subcommands, each
 * checked against the bi.use or bi.admin permission before it acts. Text comes from the plugin's
 * LanguageManager with English fallbacks. Reload asks for a second call within ten seconds before
 * it calls Main.reloadConfiguration, and it keeps each sender's first request time in a map.
 * Language switching writes the new name into config.yml and then passes it to Main.setLanguage,
 * while update checking is pushed onto an asynchronous task.
 */
package me.ellelor.inviter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BiCommandExecutor implements CommandExecutor {
    private final JavaPlugin plugin;
    /**
     * Holds the time in milliseconds of each sender's first /bi reload. An entry exists only while
     * a confirmation is pending, because both confirming and timing out remove it.
     */
    private final Map<UUID, Long> reloadConfirmMap = new HashMap<>();
    private static final int CONFIRM_WINDOW_SECONDS = 10;

    public BiCommandExecutor(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every later step casts plugin to Main, so any other JavaPlugin gets only this error.
        if (!(plugin instanceof Main)) {
            sender.sendMessage(ChatColor.RED + "插件未正确加载。");
            return true;
        }
        Main main = (Main) plugin;
        LanguageManager lang = main.getLanguageManager();

        // No arguments and help both show the help text, and both need bi.use.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            if (!sender.hasPermission("bi.use")) {
                sender.sendMessage(ChatColor.RED + lang.getString("errors.no-permission", "&cYou don't have permission!"));
                return true;
            }
            sendHelp(sender, lang);
            return true;
        }

        // Subcommand names match in any case. Version needs bi.use, while reload, language and
        // update check bi.admin.
        switch (args[0].toLowerCase()) {
            case "reload":
                handleReload(sender, main);
                break;
            case "language":
                handleLanguage(sender, args, main);
                break;
            case "version":
                if (!sender.hasPermission("bi.use")) {
                    sender.sendMessage(ChatColor.RED + lang.getString("errors.no-permission", "&cYou don't have permission!"));
                    return true;
                }
                String versionMsg = lang.getString("version-info",
                        "&aBedWars1058-Inviter &fby &ePluginAuthor\n&7Version: {version}");
                versionMsg = versionMsg.replace("{version}", plugin.getDescription().getVersion());
                sender.sendMessage(versionMsg);
                break;
            case "update":
                if (!sender.hasPermission("bi.admin")) {
                    sender.sendMessage(ChatColor.RED + lang.getString("errors.no-permission", "&cYou don't have permission!"));
                    return true;
                }
                sender.sendMessage(ChatColor.YELLOW + "Checking for updates...");
                // checkForUpdates runs on an asynchronous scheduler thread, not the main server
                // thread.
                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                    main.checkForUpdates(sender);
                });
                break;
            default:
                sender.sendMessage(ChatColor.RED + "未知的子命令。使用 /bi help 查看帮助。");
        }
        return true;
    }

    private void handleReload(CommandSender sender, Main main) {
        if (!sender.hasPermission("bi.admin")) {
            sender.sendMessage(ChatColor.RED + main.getLanguageManager().getString("errors.no-permission", "&cYou don't have permission!"));
            return;
        }

        UUID uuid = getSenderUUID(sender);
        long now = System.currentTimeMillis();
        // A pending entry either confirms or expires here and is removed in both branches, so
        // after a timeout two more calls are needed to reload.
        if (reloadConfirmMap.containsKey(uuid)) {
            long firstRequest = reloadConfirmMap.get(uuid);
            // Integer division truncates. A second call 10,999 ms after the first gives 10 and
            // reloads, while one at 11,000 ms gives 11 and times out.
            if ((now - firstRequest) / 1000 <= CONFIRM_WINDOW_SECONDS) {
                reloadConfirmMap.remove(uuid);
                main.reloadConfiguration();
                sender.sendMessage(ChatColor.GREEN + "BedWars1058-Inviter 配置已重载。");
                return;
            } else {
                reloadConfirmMap.remove(uuid);
                sender.sendMessage(ChatColor.RED + "确认超时。如需重载，请再次执行 /bi reload。");
                return;
            }
        }

        // Reached on a first call, or the first call after a timeout: the time is stored and a
        // warning is sent without reloading.
        reloadConfirmMap.put(uuid, now);
        sender.sendMessage(ChatColor.YELLOW + "警告：重载插件可能导致不可预期的问题。");
        sender.sendMessage(ChatColor.YELLOW + "我们强烈建议您 " + ChatColor.AQUA + "重启服务器" + ChatColor.YELLOW + " 以完全应用更改。");
        sender.sendMessage(ChatColor.GRAY + "如果您坚持要重载，请在 " + ChatColor.GOLD + CONFIRM_WINDOW_SECONDS + " 秒内" + ChatColor.GRAY + "再次执行 " + ChatColor.GREEN + "/bi reload" + ChatColor.GRAY + " 以确认。");
    }

    private void handleLanguage(CommandSender sender, String[] args, Main main) {
        if (!sender.hasPermission("bi.admin")) {
            sender.sendMessage(ChatColor.RED + main.getLanguageManager().getString("errors.no-permission", "&cYou don't have permission!"));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "用法：/bi language <语言名>  例如 /bi language zh_cn");
            return;
        }
        // The name is lowercased, so /bi language ZH_CN saves zh_cn.
        String lang = args[1].toLowerCase();
        // The value is written and saved to config.yml before Main.setLanguage runs.
        main.getConfig().set("language", lang);
        main.saveConfig();
        main.setLanguage(lang);
        sender.sendMessage(ChatColor.GREEN + "语言已切换为 " + lang + "，设置已保存到 config.yml。");
    }

    private void sendHelp(CommandSender sender, LanguageManager lang) {
        sender.sendMessage(lang.getString("help.header", "&6===== BedWars1058-Inviter Help ====="));
        List<String> lines = lang.getStringList("help.lines");
        // Built-in English lines are used when the language gives an empty list.
        if (lines.isEmpty()) {
            lines = Arrays.asList(
                    "&e/yq &7- Send a manual arena invitation",
                    "&e/hh <message> &7- Server-wide shout",
                    "&e/bi reload &7- Reload configuration (requires confirmation)",
                    "&e/bi language <lang> &7- Switch language (e.g. zh_cn, en_us)",
                    "&e/bi version &7- Show plugin version",
                    "&e/bi update &7- Manually check for updates",
                    "&e/bi help &7- Show this help"
            );
        }
        for (String line : lines) {
            // Empty lines are sent as blank chat lines, and the others get their & colour codes
            // translated.
            sender.sendMessage(line.isEmpty() ? "" : ChatColor.translateAlternateColorCodes('&', line));
        }
        List<String> permissions = lang.getStringList("help.permissions");
        if (!permissions.isEmpty()) {
            sender.sendMessage(lang.getString("help.footer", "&6===================================="));
        } else {
            sender.sendMessage(lang.getString("help.footer", "&6===================================="));
        }
    }

    private UUID getSenderUUID(CommandSender sender) {
        // Every non-player sender, the console included, maps to one fixed UUID built from the
        // text CONSOLE, so they share a single pending reload confirmation.
        return (sender instanceof Player) ? ((Player) sender).getUniqueId() : UUID.nameUUIDFromBytes("CONSOLE".getBytes());
    }
}
