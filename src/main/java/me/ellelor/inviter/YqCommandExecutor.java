/*
 * Sends a clickable invitation to a BedWars arena that the sender is waiting in. onCommand checks,
 * in order, permission, a config switch, that the sender is a player, a per-player cooldown and
 * the arena state. It then builds the message lines through Main's helpers and sends them, with an
 * optional sound, to selected online players. Cooldown timestamps are kept in an in-memory map
 * shared by all calls, and executeInvite sends programmatic invites down the same path.
 */
package me.ellelor.inviter;

import com.andrei1058.bedwars.api.BedWars;
import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.api.arena.IArena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class YqCommandExecutor implements CommandExecutor {
    private final JavaPlugin plugin;
    /**
     * Maps each player's UUID to the epoch milliseconds of their last invite that passed every
     * check.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    public YqCommandExecutor(JavaPlugin plugin) {
        this.plugin = plugin;
    }
    public void reloadLang() {
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("bi.use")) {
            sender.sendMessage("§c你没有权限使用此命令！");
            return true;
        }
        // The plugin must be a Main instance, or this cast throws ClassCastException.
        Main plugin = (Main) this.plugin;
        LanguageManager lang = plugin.getLanguageManager();
        if (!plugin.getConfig().getBoolean("enable-yq-invite", true)) {
            sender.sendMessage("§cManual invite disabled");
            return true;
        }
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cPlayer only");
            return true;
        }
        Player player = (Player) sender;
        UUID id = player.getUniqueId();
        int cd = plugin.getConfig().getInt("yq-cooldown", 30);
        long now = System.currentTimeMillis();
        // Elapsed time is truncated to whole seconds. For example, with cd=30, a last invite at
        // 10,000 ms and now at 25,500 ms, elapsed is 15, so 15 seconds remain.
        if (cooldowns.containsKey(id) && (now - cooldowns.get(id)) / 1000 < cd) {
            long left = cd - (now - cooldowns.get(id)) / 1000;
            String msg = lang.getString("cooldown.yq", "&cYou must wait...")
                    .replace("{seconds}", String.valueOf(left));
            player.sendMessage(msg);
            return true;
        }
        RegisteredServiceProvider<BedWars> registration = Bukkit.getServicesManager().getRegistration(BedWars.class);
        BedWars api = registration == null ? null : registration.getProvider();
        // A null arena covers both a player outside any arena and a BedWars service that is not
        // registered.
        IArena arena = api == null ? null : api.getArenaUtil().getArenaByPlayer(player);
        if (arena == null || (arena.getStatus() != GameState.waiting && arena.getStatus() != GameState.starting)) {
            String notInArenaMsg = lang.getString("errors.not-in-arena", "&cYou are not in a waiting/starting arena.");
            player.sendMessage(notInArenaMsg);
            return true;
        }
        // The timestamp is stored only after the arena check, so rejected attempts do not start a
        // cooldown.
        cooldowns.put(id, now);
        List<String> lines = plugin.getMessageLines("manual-invite.text", "&d&lInvite...");
        List<String> colored = new ArrayList<>();
        for (String l : lines) colored.add(plugin.replaceSenderPlaceholders(l, player));
        String join = plugin.buildJoinCommand(arena.getGroup(), arena.getArenaName());
        int nowPlayers = arena.getPlayers().size();
        int maxPlayers = arena.getMaxPlayers();
        List<BaseComponent[]> msgs = plugin.buildMessageLines(colored, arena.getDisplayName(), arena.getGroup(),
                join, nowPlayers, maxPlayers);
        // api cannot be null here, because a non-null arena was only obtainable through it.
        World lobby = Bukkit.getWorld(api.getLobbyWorld());
        boolean afterGame = plugin.getConfig().getBoolean("show-invite-after-game", false);
        Sound sound = null;
        if (plugin.getConfig().getBoolean("play-sound")) {
            // A missing or unknown Sound name makes valueOf throw; the exception is swallowed and
            // no sound is played.
            try {
                sound = Sound.valueOf(plugin.getConfig().getString("Sound"));
            } catch (Exception ignored) {
            }
        }
        for (Player t : Bukkit.getOnlinePlayers()) {
            // Recipients: the sender, players in the lobby world, and (if enabled) players not in a running game
            if (t != player && t.getWorld() != lobby && (!afterGame || !isOutOfGame(api, t)))
                continue;
            // Each entry is sent as its own chat message, in list order.
            for (BaseComponent[] comps : msgs) t.spigot().sendMessage(comps);
            if (sound != null) t.playSound(t.getLocation(), sound, 10f, 10f);
        }
        return true;
    }
    /**
     * Returns true when the player has no arena or their arena is in any state other than playing.
     */
    private boolean isOutOfGame(BedWars api, Player p) {
        IArena a = api.getArenaUtil().getArenaByPlayer(p);
        return a == null || a.getStatus() != GameState.playing;
    }
    /**
     * onCommand never reads cmd, label or args, so passing nulls still runs every check, including
     * the cooldown.
     */
    public boolean executeInvite(Player player) {
        return onCommand(player, null, null, null);
    }
}
