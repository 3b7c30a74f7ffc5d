/*
 * Gives and removes the same quick-invite item as the arena-state listener, but it follows the
 * BedWars1058 proxy arena cache, and it turns right-clicks with the item into executeInvite calls
 * on the /yq executor. Two paths hand out the item. A one-off scan runs 40 ticks after
 * construction for players already in waiting or starting arenas. Each ArenaCacheUpdateEvent also
 * gives the item, and takes it back for any other status. Settings are cached in fields by
 * loadConfigValues and refreshed through reloadConfig and reloadLang.
 */
package me.ellelor.inviter;

import com.andrei1058.bedwars.api.BedWars;
import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.api.arena.IArena;
import com.andrei1058.bedwars.proxy.api.ArenaStatus;
import com.andrei1058.bedwars.proxy.api.CachedArena;
import com.andrei1058.bedwars.proxy.api.event.ArenaCacheUpdateEvent;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.scheduler.BukkitRunnable;

public class BedwarsArenaStartMessageBWP implements Listener {
    private File file = new File(Bukkit.getServer().getPluginManager().getPlugin("BedWars1058-Inviter").getDataFolder(), "config.yml");
    private FileConfiguration config = YamlConfiguration.loadConfiguration(file);
    private final YqCommandExecutor yqExecutor = (YqCommandExecutor) Main.instance.getCommand("yq").getExecutor();

    private boolean quickInviteEnabled;
    private String quickInviteMaterialName;
    private String quickInviteItemName;
    private List<String> quickInviteItemLore;
    private int quickInviteSlot;

    public BedwarsArenaStartMessageBWP() {
        loadConfigValues();
        // runTaskLater runs the scan once, on the main server thread, so its inventory changes
        // happen there.
        new BukkitRunnable() {
            @Override
            public void run() {
                // 处理已经进入房间的玩家
                scanAndGiveQuickInviteItems();
            }
        }.runTaskLater(Main.instance, 40L); // 延迟2秒
    }

    private void loadConfigValues() {
        quickInviteEnabled = config.getBoolean("enable-quick-invite-item", true);
        quickInviteMaterialName = config.getString("quick-invite-item-material", "BED");
        quickInviteItemName = Main.instance.getLanguageManager().getString("quick-invite-item.name",
                "&a&lInvite Players &7(Right-click)");
        quickInviteItemLore = Main.instance.getLanguageManager().getStringList("quick-invite-item.lore");
        quickInviteSlot = config.getInt("quick-invite-item-slot", 1);
    }

    public void reloadConfig(FileConfiguration newConfig) {
        this.config = newConfig;
        loadConfigValues();
    }

    public void reloadLang() {
        loadConfigValues();
    }

    /**
     * 扫描所有在房间中的玩家并给予物品
     */
    private void scanAndGiveQuickInviteItems() {
        // Returns before touching the services manager when the item is disabled.
        if (!quickInviteEnabled) return;

        // The scan needs the BedWars API registered as a Bukkit service on this server. Without it
        // the method returns quietly, and players only get the item on a later cache update.
        RegisteredServiceProvider<BedWars> registration = Bukkit.getServicesManager().getRegistration(BedWars.class);
        if (registration == null) return;
        BedWars bedwarsAPI = registration.getProvider();
        if (bedwarsAPI == null) return;

        // 遍历所有在线玩家
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Players who are not in any arena give null and are skipped.
            IArena arena = bedwarsAPI.getArenaUtil().getArenaByPlayer(player);
            if (arena != null) {
                GameState state = arena.getStatus();
                // 如果玩家在等待或准备状态
                if (state == GameState.waiting || state == GameState.starting) {
                    giveQuickInviteItem(player);
                }
            }
        }
    }

    // 使用 BedWars1058 Proxy API
    @EventHandler
    public void onArenaCacheUpdate(ArenaCacheUpdateEvent e) {
        CachedArena arena = e.getArena();
        ArenaStatus status = arena.getStatus();

        // 假设arenaName和worldName是一致的
        World arenaWorld = Bukkit.getWorld(arena.getArenaName());
        if (arenaWorld == null) return; // 该世界不存在于此服务器

        // Only WAITING and STARTING give the item; every other status clears it.
        boolean shouldHaveItem = (status == ArenaStatus.WAITING || status == ArenaStatus.STARTING);

        // Every player standing in the world with the arena's name is affected, whether or not the
        // arena lists them.
        for (Player player : arenaWorld.getPlayers()) {
            if (shouldHaveItem) {
                giveQuickInviteItem(player);
            } else {
                removeQuickInviteItem(player);
            }
        }
    }

    private void giveQuickInviteItem(Player player) {
        if (!quickInviteEnabled) return;

        // A name that is not a known Material gives null, and the item then falls back to BED.
        Material material = Material.getMaterial(quickInviteMaterialName);
        if (material == null) {
            material = Material.BED;
        }

        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(quickInviteItemName);
        meta.setLore(quickInviteItemLore);
        item.setItemMeta(meta);

        // setItem overwrites the slot's current contents, so repeated cache updates just replace
        // the item.
        player.getInventory().setItem(quickInviteSlot, item);
    }

    private void removeQuickInviteItem(Player player) {
        ItemStack item = player.getInventory().getItem(quickInviteSlot);
        // Only an item whose display name equals the current invite name is cleared, so other
        // items in the slot stay.
        if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                && item.getItemMeta().getDisplayName().equals(quickInviteItemName)) {
            player.getInventory().setItem(quickInviteSlot, null);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = e.getPlayer();
        ItemStack item = e.getItem();

        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        if (!meta.hasDisplayName()) return;

        if (meta.getDisplayName().equals(quickInviteItemName)) {
            // Cancelling stops the item's normal use before the invite runs. Any held item with
            // this display name triggers it.
            e.setCancelled(true);
            yqExecutor.executeInvite(player);
        }
    }
}
