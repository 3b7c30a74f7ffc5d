/*
 * Broadcasts a player's message to the whole server in a language-file format, after checking
 * permission, a config switch and that the sender is a player, and after enforcing a per-player
 * cooldown. Last-shout times are kept in an in-memory map keyed by UUID and shared across calls.
 * The plugin passed in must be the Main instance, because it is cast to reach config, language and
 * placeholder helpers.
 */
package me.ellelor.inviter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * /hh 高喊命令处理器，含冷却、权限、占位符替换
 */
public class HhCommandExecutor implements CommandExecutor {

    private final JavaPlugin plugin;
    // 按玩家 UUID 记录上次高喊的时间（毫秒）
    private final Map<UUID, Long> cooldowns = new HashMap<>();


    public HhCommandExecutor(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /** 重载语言 */
    public void reloadLang() {
        // 这里无需额外做事：语言来自 Main 的管理器。
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("bi.use")) {
            sender.sendMessage("§c你没有权限使用此命令！");
            return true;
        }
        Main main = (Main) plugin;
        LanguageManager lang = main.getLanguageManager();

        if (!main.getConfig().getBoolean("enable-hh-command", true)) {
            sender.sendMessage("§cShout disabled");
            return true;
        }
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cPlayer only");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            player.sendMessage(ChatColor.RED + "用法: /hh <消息>");
            return true;
        }

        UUID id = player.getUniqueId();
        int cd = main.getConfig().getInt("hh-cooldown", 90);

        long now = System.currentTimeMillis();
        // Elapsed seconds are truncated by integer division; with cd 90 and 30500 ms elapsed, 30
        // counts, so 60 seconds are reported as left.
        if (cooldowns.containsKey(id) && (now - cooldowns.get(id)) / 1000 < cd) {
            long left = cd - ((now - cooldowns.get(id)) / 1000);
            String msg = lang.getString("cooldown.hh", "&cYou must wait...")
                    .replace("{seconds}", String.valueOf(left));
            player.sendMessage(msg);
            return true;
        }
        // Only an accepted shout stamps the time, so a rejected attempt does not restart the wait.
        cooldowns.put(id, now);

        String fmt = lang.getString("broadcast.format", "&d&l[Shout] &7 From &e{player} &f: {message}");
        // This runs before the message is inserted, so the player's text does not go through this
        // replacement.
        fmt = main.replaceSenderPlaceholders(fmt, player);

        String message = String.join(" ", args);
        fmt = fmt.replace("{message}", message);

        Bukkit.broadcastMessage(fmt);
        return true;
    }
}
