/*
 * Runs a Bukkit plugin that broadcasts clickable join invitations for BedWars arenas that are
 * waiting or starting, keeps a quick-invite item in players' hotbars while they sit in such an
 * arena, and polls a remote endpoint for newer plugin versions. onEnable loads the config and the
 * LanguageManager, builds the command executors and listeners, starts the repeating auto-invite
 * timer and the asynchronous update checker, then scans online players after 40 ticks. The config,
 * the language manager and the task handles are shared state. reloadConfiguration and setLanguage
 * rebuild the component texts and restart the timer so that no timer is stacked. The three
 * volatile update fields are written by the async checker and read on the main thread when a
 * player joins.
 */
package me.ellelor.inviter;

import com.andrei1058.bedwars.api.BedWars;
import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.api.arena.IArena;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bstats.bukkit.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Main extends JavaPlugin implements Listener {

    /**
     * Assigned in onEnable, so it is null before the plugin is enabled.
     */
    public static Main instance;
    /**
     * Looks the instance up through Bukkit's plugin registry instead of reading the static field.
     */
    public static Main getPlugins() { return JavaPlugin.getPlugin(Main.class); }
    /**
     * Read from plugin.yml while the object is being built, and used as the local baseline in
     * every compareVersions call made by the update check.
     */
    private String pluginVersion = getDescription().getVersion();
    private static Plugin plugin;

    /**
     * Threshold for logDebug: a message of level L is printed only when this value is at least L,
     * so 0 silences level-1 messages.
     */
    private int debugMode;
    /**
     * Handles kept so that the timers can be cancelled on disable, and so that startAutoInviteTask
     * can cancel the previous auto-invite timer before it schedules a new one.
     */
    private BukkitTask autoInviteTask;
    private BukkitTask updateCheckTask;

    // 语言管理器
    private LanguageManager languageManager;

    // 各组件实例（用于重载）
    private BedwarsArenaStartMessageBW bwListener;
    /**
     * Stays null when BedWarsProxy is not loaded, which is why every reload path checks it for
     * null.
     */
    private BedwarsArenaStartMessageBWP bwpListener;
    private QuickInviteItemListener quickInviteItemListener;
    private YqCommandExecutor yqExecutor;
    private HhCommandExecutor hhExecutor;

    // 更新检查相关
    private volatile boolean updateCheckComplete = false;
    private volatile boolean updateAvailable = false;
    private volatile String latestRemoteVersion = null;

    @Override
    public void onEnable() {
        instance = this;
        plugin = this;

        // Writes the bundled config.yml if none exists, then reads the file from disk.
        saveDefaultConfig();
        reloadConfig();

        debugMode = getConfig().getInt("debug-mode", 0);

        // *** 初始化语言管理器 ***
        String lang = getConfig().getString("language", "en_us");
        languageManager = new LanguageManager(this, lang);
        // Created before initHooks and before the delayed item scan, because the item name and
        // lore are read from it.
        languageManager.copyDefaultLanguageFiles();  // 复制内置语言文件

        initHooks();
        getServer().getPluginManager().registerEvents(this, this);
        // Returns without scheduling anything when enable-auto-invite is false.
        startAutoInviteTask();

        int pluginId = 32091;
        // Registers bStats metrics under this numeric plugin id.
        new Metrics(this, pluginId);

        if (getConfig().getBoolean("check_update", true)) {
            startUpdateChecker();
        }

        // Runs 40 ticks (about 2 seconds at 20 TPS) after enable, to hand out or remove the
        // quick-invite item for players already online. It does nothing if the BedWars service is
        // still unregistered at that point.
        new BukkitRunnable() {
            @Override
            public void run() {
                scanAndGiveQuickInviteItems();
            }
        }.runTaskLater(this, 40L);
    }

    @Override
    public void onDisable() {
        // Only the two repeating tasks are tracked. The one-shot delayed tasks are not cancelled
        // here.
        if (autoInviteTask != null) autoInviteTask.cancel();
        if (updateCheckTask != null) updateCheckTask.cancel();
    }

    private void startUpdateChecker() {
        // Asynchronous timer: the first check runs after 1200 ticks (60 s) and later checks every
        // 72000 ticks (one hour). This keeps the blocking HTTP call off the main thread.
        updateCheckTask = new BukkitRunnable() {
            @Override
            public void run() {
                checkForUpdates(null);
            }
        }.runTaskTimerAsynchronously(this, 1200L, 20L * 3600L);
    }

    /**
     * A null sender marks a scheduled check, whose result goes to the console, the logger and
     * bi.update holders. A non-null sender gets the reply alone.
     */
    public void checkForUpdates(CommandSender sender) {
        try {
            // The endpoint can be overridden with update-check-url; a malformed value throws and
            // is reported through the catch block below.
            URL url = new URL(getConfig().getString("update-check-url", "https://api.modrinth.com/v2/project/bedwars1058-inviter/version"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Both timeouts are 10 s, so a stalled server ends the check with an exception instead
            // of hanging.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "BedWars1058-Inviter Update Checker");

            int responseCode = connection.getResponseCode();
            // Any status other than 200 is reported as a failure and leaves the update flags
            // untouched.
            if (responseCode == 200) {
                List<String> remoteVersions = new ArrayList<>();
                try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
                    char[] buffer = new char[1024];
                    int bytesRead;
                    StringBuilder json = new StringBuilder();
                    while ((bytesRead = reader.read(buffer)) != -1) {
                        json.append(buffer, 0, bytesRead);
                    }
                    String jsonStr = json.toString();
                    // Reads the raw JSON as text, without a parser. For each "version_number" key
                    // it takes the text between the first two quotes after the next colon, so
                    // "version_number":"1.3.0" yields 1.3.0.
                    String searchKey = "\"version_number\"";
                    int index = 0;
                    while ((index = jsonStr.indexOf(searchKey, index)) != -1) {
                        int colon = jsonStr.indexOf(":", index);
                        if (colon == -1) break;
                        int startQuote = jsonStr.indexOf("\"", colon + 1);
                        if (startQuote == -1) break;
                        int endQuote = jsonStr.indexOf("\"", startQuote + 1);
                        if (endQuote == -1) break;
                        String ver = jsonStr.substring(startQuote + 1, endQuote);
                        remoteVersions.add(ver);
                        // Restarts the search after the closing quote, so each value is read once
                        // and the loop ends when no key remains.
                        index = endQuote + 1;
                    }
                }
                // An empty list reports nothing and leaves the flags unchanged.
                if (!remoteVersions.isEmpty()) {
                    String bestVersion = null;
                    // Keeps the highest remote version that is strictly newer than the local one.
                    // With local 1.2 and remote versions 1.1, 1.3 and 1.2.5, the result is 1.3. If
                    // nothing is newer, bestVersion stays null and the up-to-date message is
                    // chosen.
                    for (String v : remoteVersions) {
                        if (compareVersions(v, pluginVersion) > 0) {
                            if (bestVersion == null || compareVersions(v, bestVersion) > 0) {
                                bestVersion = v;
                            }
                        }
                    }
                    latestRemoteVersion = bestVersion;
                    updateAvailable = (bestVersion != null);
                    updateCheckComplete = true;

                    String message;
                    if (updateAvailable) {
                        message = "&aBWInviter &f>> &eNew version available: &b" + bestVersion + " &eDownload here: &6https://modrinth.com/plugin/bedwars1058-inviter/versions";
                    } else {
                        message = "&aBWInviter &f>> &eYou have the latest version!";
                    }
                    if (sender == null) {
                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        // The logger gets the same text with its colour codes stripped.
                        getLogger().info(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', message)));
                        notifyAdmins(message);
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    }
                }
            } else {
                String msg = "&cBWInviter &f>> &eUpdate check failed, HTTP " + responseCode + " &ePlease check your network connection.";
                if (sender == null) {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    getLogger().warning(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', msg)));
                    notifyAdmins(msg);
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any exception, including a NumberFormatException thrown inside compareVersions, ends
            // up here and is reported as a failed check.
            String msg = "&cBWInviter &f>> &eUpdate check failed, " + e.getMessage() + " &ePlease check your network connection.";
            if (sender == null) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                getLogger().warning(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', msg)));
                notifyAdmins(msg);
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            }
        }
    }

    /**
     * Sends the colourised message only to online players who hold bi.update.
     */
    private void notifyAdmins(String message) {
        String colored = ChatColor.translateAlternateColorCodes('&', message);
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission("bi.update")) {
                player.sendMessage(colored);
            }
        }
    }

    /**
     * Returns a positive value when v1 is newer, a negative value when it is older and 0 when they
     * are equal; only the sign matters. Each string is split at its first hyphen into a dotted
     * numeric core and a pre-release suffix. Cores are compared part by part, with missing parts
     * counted as 0, so 1.2 equals 1.2.0. A version without a suffix outranks one with a suffix, so
     * 1.2.0 is newer than 1.2.0-beta.
     */
    public int compareVersions(String v1, String v2) {
        String[] parts1 = v1.split("-", 2);
        String[] parts2 = v2.split("-", 2);
        int[] nums1 = parseNumericVersion(parts1[0]);
        int[] nums2 = parseNumericVersion(parts2[0]);
        int len = Math.max(nums1.length, nums2.length);
        for (int i = 0; i < len; i++) {
            int n1 = (i < nums1.length) ? nums1[i] : 0;
            int n2 = (i < nums2.length) ? nums2[i] : 0;
            if (n1 != n2) return n1 - n2;
        }
        String pre1 = (parts1.length > 1) ? parts1[1] : null;
        String pre2 = (parts2.length > 1) ? parts2[1] : null;
        if (pre1 == null && pre2 == null) return 0;
        if (pre1 == null) return 1;
        if (pre2 == null) return -1;
        // Suffixes are compared first by the text before their next hyphen, in string order, then
        // by the integer after it. beta-2 against beta-10 gives 2 - 10 = -8. A non-numeric counter
        // such as beta-x throws NumberFormatException.
        String[] sub1 = pre1.split("-");
        String[] sub2 = pre2.split("-");
        int cmp = sub1[0].compareTo(sub2[0]);
        if (cmp != 0) return cmp;
        int num1 = (sub1.length > 1) ? Integer.parseInt(sub1[1]) : 0;
        int num2 = (sub2.length > 1) ? Integer.parseInt(sub2[1]) : 0;
        return num1 - num2;
    }

    /**
     * Splits on literal dots and maps any segment that is not a number to 0, so 1.x.3 becomes [1,
     * 0, 3] and an empty string becomes [0].
     */
    private int[] parseNumericVersion(String ver) {
        String[] parts = ver.split("\\.");
        int[] nums = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                nums[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                nums[i] = 0;
            }
        }
        return nums;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // Runs 20 ticks after the join, then refreshes the item and, for bi.update holders,
        // repeats the cached result of the last completed update check.
        new BukkitRunnable() {
            @Override
            public void run() {
                updateQuickInviteItemForPlayer(player);
                if (getConfig().getBoolean("check_update", true) && updateCheckComplete && player.hasPermission("bi.update")) {
                    if (updateAvailable && latestRemoteVersion != null) {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                "&aBWInviter &f>> &eNew version available: &b" + latestRemoteVersion + " &eDownload here: &6https://modrinth.com/plugin/bedwars1058-inviter/versions"));
                    } else if (!updateAvailable) {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                "&aBWInviter &f>> &eYou have the latest version!"));
                    }
                }
            }
        }.runTaskLater(this, 20L);
    }

    /**
     * Returns an empty string when LuckPerms is not loaded, when the user is not in LuckPerms'
     * cache, when there is no prefix, or when any exception is thrown, so callers can always
     * concatenate the result.
     */
    public String getLuckPermsPrefix(Player player) {
        try {
            if (Bukkit.getPluginManager().getPlugin("LuckPerms") == null) return "";
            LuckPerms api = LuckPermsProvider.get();
            User user = api.getUserManager().getUser(player.getUniqueId());
            if (user == null) return "";
            String prefix = user.getCachedData().getMetaData().getPrefix();
            return (prefix != null) ? prefix : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * With a null player the message comes back unchanged. The & codes in the prefix are
     * translated before it is substituted.
     */
    public String replaceSenderPlaceholders(String message, Player player) {
        if (player == null) return message;
        String prefix = getLuckPermsPrefix(player);
        prefix = ChatColor.translateAlternateColorCodes('&', prefix);
        return message.replace("{player}", player.getName())
                .replace("{luckpermprefix}", prefix);
    }

    // ------------------ 语言相关方法 ------------------
    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    /**
     * 动态切换语言并刷新所有文字相关组件
     */
    public void setLanguage(String lang) {
        // Order: components rebuild their text first, then the invite timer restarts, then the
        // items are rescanned so that they pick up the new name and lore.
        languageManager.setLanguage(lang);
        // 通知各组件重建文字
        if (yqExecutor != null) yqExecutor.reloadLang();
        if (hhExecutor != null) hhExecutor.reloadLang();
        if (quickInviteItemListener != null) quickInviteItemListener.reloadLang();
        if (bwListener != null) bwListener.reloadLang();
        if (bwpListener != null) bwpListener.reloadLang();
        // 重启自动邀请任务（文字会在下次发送时重新生成）
        startAutoInviteTask();
        // 刷新物品（名称等）
        scanAndGiveQuickInviteItems();
        getLogger().info("Language switched to " + lang);
    }

    /**
     * Fills the arena placeholders in each line before the buttons are resolved, and returns one
     * component array per input line, in order.
     */
    public List<BaseComponent[]> buildMessageLines(List<String> lines, String arenaDisplayName, String arenaGroup, String joinCommand, int nowPlayers, int maxPlayers) {
        List<BaseComponent[]> result = new ArrayList<>();
        for (String line : lines) {
            String processed = line
                    .replace("{arena}", arenaDisplayName)
                    .replace("{arenagroup}", arenaGroup)
                    .replace("{nowarenaplayercount}", String.valueOf(nowPlayers))
                    .replace("{maxarenaplayercount}", String.valueOf(maxPlayers));
            result.add(buildLineComponents(processed, joinCommand));
        }
        return result;
    }

    /**
     * Uses one of two layouts. If the line has a button placeholder, it becomes a run of plain
     * segments and buttons; otherwise the whole line is a single clickable component that runs
     * joinCommand. Only the accept button gets a click action; the reject button has just a hover
     * text. For example, "Join {acceptbutton} or {rejectbutton}" becomes ["Join ", ACCEPT, " or ",
     * REJECT].
     */
    private BaseComponent[] buildLineComponents(String processed, String joinCommand) {
        List<BaseComponent> components = new ArrayList<>();
        String acceptText = languageManager.getString("accept-button.text", "&a&l✔ ACCEPT");
        String acceptHover = languageManager.getString("accept-button.hover", "&7[&a&lClick to accept this invitation&7]");
        String rejectText = languageManager.getString("reject-button.text", "&c&l✘ REJECT");
        String rejectHover = languageManager.getString("reject-button.hover", "&7[&c&lClick to reject this invitation&7]");

        if (processed.contains("{acceptbutton}") || processed.contains("{rejectbutton}")) {
            // Each pass removes the text up to and including the nearest placeholder, so the loop
            // ends when the string is empty or no placeholder remains.
            while (!processed.isEmpty()) {
                int idxAccept = processed.indexOf("{acceptbutton}");
                int idxReject = processed.indexOf("{rejectbutton}");
                int nextPos = -1;
                boolean isAccept = true;
                // Picks whichever placeholder comes first; if only one kind remains, that one is
                // used.
                if (idxAccept != -1 && (idxReject == -1 || idxAccept < idxReject)) {
                    nextPos = idxAccept;
                    isAccept = true;
                } else if (idxReject != -1) {
                    nextPos = idxReject;
                    isAccept = false;
                }
                // No placeholders remain, so the rest is added as plain text and the loop ends.
                if (nextPos == -1) {
                    if (!processed.isEmpty()) components.add(new TextComponent(processed));
                    break;
                }
                // Text before the placeholder becomes its own component, and is skipped when the
                // placeholder starts the string.
                if (nextPos > 0) components.add(new TextComponent(processed.substring(0, nextPos)));
                if (isAccept) {
                    TextComponent btn = new TextComponent(acceptText);
                    btn.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, joinCommand));
                    btn.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(acceptHover).create()));
                    components.add(btn);
                    processed = processed.substring(nextPos + "{acceptbutton}".length());
                } else {
                    TextComponent btn = new TextComponent(rejectText);
                    btn.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(rejectHover).create()));
                    components.add(btn);
                    processed = processed.substring(nextPos + "{rejectbutton}".length());
                }
            }
        } else {
            TextComponent lineComp = new TextComponent(processed);
            lineComp.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, joinCommand));
            String hover = languageManager.getString("auto-invite.hover", "&a&lClick here to join the game!");
            lineComp.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hover).create()));
            components.add(lineComp);
        }
        return components.toArray(new BaseComponent[0]);
    }

    /**
     * Accepts either a YAML list or a single string. A string is split on newlines, trimmed, and
     * stripped of blank parts, so "a\n\n b" becomes [a, b].
     */
    public List<String> getMessageLines(String path, String defaultSingle) {
        if (languageManager.getConfig().isList(path)) {
            return languageManager.getStringList(path);
        } else {
            String single = languageManager.getString(path, defaultSingle);
            List<String> result = new ArrayList<>();
            for (String part : single.split("\n")) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) result.add(trimmed);
            }
            return result;
        }
    }

    public void startAutoInviteTask() {
        // The old timer is always cancelled first, so a reload or a language switch never leaves
        // two timers running. When the feature is disabled, the method stops after this step.
        if (autoInviteTask != null) autoInviteTask.cancel();
        if (!getConfig().getBoolean("enable-auto-invite", false)) return;
        // The interval is in seconds and is converted to ticks: 30 becomes 600 ticks. The first
        // run comes after 20 ticks.
        int interval = getConfig().getInt("auto-invite-interval", 30);
        autoInviteTask = new BukkitRunnable() {
            @Override
            public void run() { sendAutoInvites(); }
        }.runTaskTimer(this, 20L, interval * 20L);
        logDebug("Auto-invite task started", 1);
    }

    /**
     * Sends at most one invitation per arena per run; the sent set deduplicates by arena name. An
     * arena qualifies only while waiting or starting with at least auto-invite-min-players
     * players. The message lines, the sound and the lobby world are resolved once per run.
     */
    private void sendAutoInvites() {
        RegisteredServiceProvider<BedWars> registration = Bukkit.getServicesManager().getRegistration(BedWars.class);
        if (registration == null) return;
        BedWars bedwarsAPI = registration.getProvider();
        if (bedwarsAPI == null) return;
        int minPlayers = getConfig().getInt("auto-invite-min-players", 1);
        List<String> lines = getMessageLines("auto-invite.text", "&d&lFunnyCraft &f> &eClick to join...");
        boolean showInviteAfterGame = getConfig().getBoolean("show-invite-after-game", false);
        Sound sound = null;
        if (getConfig().getBoolean("play-sound", true)) {
            // An unknown sound name leaves sound null, so invites are sent without a sound.
            try { sound = Sound.valueOf(getConfig().getString("Sound", "ENTITY_PLAYER_LEVELUP")); } catch (Exception ignored) {}
        }
        // Null when no world has that name; then only the after-game rule in shouldSendInviteTo
        // can select a recipient.
        World lobbyWorld = Bukkit.getWorld(getConfig().getString("lobbyWorldName", "world"));
        Set<String> sent = new HashSet<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            IArena arena = bedwarsAPI.getArenaUtil().getArenaByPlayer(p);
            if (arena == null) continue;
            if (arena.getStatus() != GameState.waiting && arena.getStatus() != GameState.starting) continue;
            if (arena.getPlayers().size() < minPlayers) continue;
            String name = arena.getArenaName();
            if (sent.contains(name)) continue;
            sent.add(name);
            // Falls back to the internal arena name when display-name is missing or empty.
            String arenaDisplayName = arena.getConfig().getString("display-name");
            if (arenaDisplayName == null || arenaDisplayName.isEmpty()) arenaDisplayName = name;
            String group = arena.getGroup();
            String cmd = buildJoinCommand(group, name);
            int nowPlayers = arena.getPlayers().size();
            int maxPlayers = arena.getMaxPlayers();
            List<BaseComponent[]> msgs = buildMessageLines(lines, arenaDisplayName, group, cmd, nowPlayers, maxPlayers);
            // Each eligible player receives the message for every qualifying arena, so with two
            // such arenas they get two invitations per run.
            for (Player t : Bukkit.getOnlinePlayers())
                if (shouldSendInviteTo(t, lobbyWorld, showInviteAfterGame, bedwarsAPI))
                    sendMessageLines(t, msgs, sound);
        }
    }

    private void sendMessageLines(Player player, List<BaseComponent[]> lines, Sound sound) {
        for (BaseComponent[] comps : lines) player.spigot().sendMessage(comps);
        // The sound plays at the player's own location, once per call, after all lines are sent.
        if (sound != null) player.playSound(player.getLocation(), sound, 10, 10);
    }

    /**
     * Players in the lobby world always qualify. Elsewhere, a player qualifies only when afterGame
     * is true and they are either outside every arena or in one that is not in the playing state.
     */
    private boolean shouldSendInviteTo(Player target, World lobbyWorld, boolean afterGame, BedWars api) {
        if (target.getWorld() == lobbyWorld) return true;
        if (afterGame) {
            IArena a = api.getArenaUtil().getArenaByPlayer(target);
            return a == null || a.getStatus() != GameState.playing;
        }
        return false;
    }

    public String buildJoinCommand(String group, String arena) {
        // The group is dropped when it equals the arena name, ignoring case. Group Solo with arena
        // solo gives "/bw join solo"; group Solo with arena Lighthouse gives "/bw join Solo
        // Lighthouse".
        return (group.equalsIgnoreCase(arena)) ? "/bw join " + arena : "/bw join " + group + " " + arena;
    }

    private void giveQuickInviteItem(Player player) {
        if (!getConfig().getBoolean("enable-quick-invite-item", true)) return;
        // An unknown material name falls back to BED. The item overwrites whatever sits in the
        // configured slot, which defaults to 1.
        Material mat = Material.getMaterial(getConfig().getString("quick-invite-item-material", "BED"));
        if (mat == null) mat = Material.BED;
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(languageManager.getString("quick-invite-item.name", "&a&lInvite Players"));
        meta.setLore(languageManager.getStringList("quick-invite-item.lore"));
        item.setItemMeta(meta);
        player.getInventory().setItem(getConfig().getInt("quick-invite-item-slot", 1), item);
    }

    /**
     * Clears the slot only when the item's display name matches the current language's item name
     * exactly, so other items in that slot are left alone.
     */
    private void removeQuickInviteItem(Player player) {
        int slot = getConfig().getInt("quick-invite-item-slot", 1);
        ItemStack item = player.getInventory().getItem(slot);
        if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            String name = languageManager.getString("quick-invite-item.name", "");
            if (item.getItemMeta().getDisplayName().equals(name))
                player.getInventory().setItem(slot, null);
        }
    }

    /**
     * Gives the item while the player's arena is waiting or starting and removes it in every other
     * case. Nothing happens if the BedWars service is not registered.
     */
    private void updateQuickInviteItemForPlayer(Player player) {
        RegisteredServiceProvider<BedWars> registration = Bukkit.getServicesManager().getRegistration(BedWars.class);
        if (registration == null) return;
        BedWars api = registration.getProvider();
        if (api == null) return;
        IArena arena = api.getArenaUtil().getArenaByPlayer(player);
        if (arena != null && (arena.getStatus() == GameState.waiting || arena.getStatus() == GameState.starting))
            giveQuickInviteItem(player);
        else
            removeQuickInviteItem(player);
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent e) {
        // Re-evaluates the item 10 ticks after the world change.
        delay(() -> updateQuickInviteItemForPlayer(e.getPlayer()), 10L);
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        // Only cross-world teleports are handled. Such a teleport can also fire the world-change
        // handler, but both runs reach the same outcome for the same arena state.
        if (e.getFrom().getWorld() != e.getTo().getWorld())
            delay(() -> updateQuickInviteItemForPlayer(e.getPlayer()), 10L);
    }

    private void delay(Runnable r, long ticks) {
        // Schedules r once on the main thread after the given number of ticks.
        new BukkitRunnable() { public void run() { r.run(); } }.runTaskLater(this, ticks);
    }

    /**
     * Returns early when the quick-invite item is disabled or the BedWars service is missing;
     * otherwise it re-evaluates every online player.
     */
    public void scanAndGiveQuickInviteItems() {
        if (!getConfig().getBoolean("enable-quick-invite-item", true)) return;
        RegisteredServiceProvider<BedWars> registration = Bukkit.getServicesManager().getRegistration(BedWars.class);
        if (registration == null) return;
        BedWars api = registration.getProvider();
        if (api == null) return;
        for (Player p : Bukkit.getOnlinePlayers()) updateQuickInviteItemForPlayer(p);
    }

    private void initHooks() {
        PluginManager pm = getServer().getPluginManager();
        // The yq and hh executors are kept in fields so that reloads can refresh their text; the
        // bi executor is not kept.
        yqExecutor = new YqCommandExecutor(this);
        getCommand("yq").setExecutor(yqExecutor);
        hhExecutor = new HhCommandExecutor(this);
        getCommand("hh").setExecutor(hhExecutor);
        getCommand("bi").setExecutor(new BiCommandExecutor(this));

        bwListener = new BedwarsArenaStartMessageBW();
        pm.registerEvents(bwListener, this);

        quickInviteItemListener = new QuickInviteItemListener();
        pm.registerEvents(quickInviteItemListener, this);

        // The proxy listener is created only when a plugin named BedWarsProxy is loaded; the BW
        // listener is always registered.
        if (isBedWarsProxyPresent()) {
            bwpListener = new BedwarsArenaStartMessageBWP();
            pm.registerEvents(bwpListener, this);
        }
    }

    public void reloadConfiguration() {
        // The config is reloaded first, so the language, debug level and timer settings below all
        // come from the fresh file.
        reloadConfig();
        // 重新加载语言
        String lang = getConfig().getString("language", "en_us");
        languageManager.setLanguage(lang);
        debugMode = getConfig().getInt("debug-mode", 0);
        startAutoInviteTask();
        // 通知各组件重建文字
        if (yqExecutor != null) yqExecutor.reloadLang();
        if (hhExecutor != null) hhExecutor.reloadLang();
        if (quickInviteItemListener != null) quickInviteItemListener.reloadLang();
        // Unlike setLanguage, the arena-start listeners get the whole new config here rather than
        // only a language refresh.
        if (bwListener != null) bwListener.reloadConfig(getConfig());
        if (bwpListener != null) bwpListener.reloadConfig(getConfig());
        scanAndGiveQuickInviteItems();
        getLogger().info("Configuration reloaded.");
    }

    private void logDebug(String msg, int level) {
        // Debug messages go through the normal info logger with a [Debug] tag.
        if (debugMode >= level) getLogger().info("[Debug] " + msg);
    }

    public boolean isBedWars1058Present() {
        // Detection is by plugin name only, checking whether a plugin called BedWars1058 is
        // loaded.
        return getServer().getPluginManager().getPlugin("BedWars1058") != null;
    }

    public boolean isBedWarsProxyPresent() {
        return getServer().getPluginManager().getPlugin("BedWarsProxy") != null;
    }

    public static Plugin getPlugin() {
        // Returns the static set in onEnable, which is null until then.
        return plugin;
    }
}
