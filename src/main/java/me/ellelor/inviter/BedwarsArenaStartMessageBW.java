/*
 * Hands a named invite item to every player of a BedWars arena while it is waiting or starting,
 * removes it once the arena enters any other state, and turns a right-click with that item into a
 * call to the /yq executor's executeInvite. Settings come from config.yml and the language manager
 * and are cached in fields by loadConfigValues. The item is later recognised only by a display
 * name equal to the cached quickInviteItemName.
 */
package me.ellelor.inviter;

import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.api.arena.IArena;
import com.andrei1058.bedwars.api.events.gameplay.GameStateChangeEvent;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BedwarsArenaStartMessageBW implements Listener {
    /**
     * Field initialisers run before the constructor body, so config is already loaded when
     * loadConfigValues first reads it.
     */
    private File file = new File(Bukkit.getServer().getPluginManager().getPlugin("BedWars1058-Inviter").getDataFolder(), "config.yml");
    private FileConfiguration config = YamlConfiguration.loadConfiguration(file);
    /**
     * The /yq command must already be registered with a YqCommandExecutor when this listener is
     * built, or this cast fails.
     */
    private final YqCommandExecutor yqExecutor = (YqCommandExecutor) Main.instance.getCommand("yq").getExecutor();

    private boolean quickInviteEnabled;
    private String quickInviteMaterialName;
    private String quickInviteItemName;
    private List<String> quickInviteItemLore;
    private int quickInviteSlot;

    public BedwarsArenaStartMessageBW() {
        loadConfigValues();
    }

    /**
     * Re-reads every cached setting. The slot defaults to 1, the second hotbar slot. A missing
     * lore key yields the single missing-key line that LanguageManager.getStringList returns.
     */
    private void loadConfigValues() {
        quickInviteEnabled = config.getBoolean("enable-quick-invite-item", true);
        quickInviteMaterialName = config.getString("quick-invite-item-material", "BED");
        quickInviteItemName = Main.instance.getLanguageManager().getString("quick-invite-item.name",
                "&a&lInvite Players &7(Right-click)");
        quickInviteItemLore = Main.instance.getLanguageManager().getStringList("quick-invite-item.lore");
        quickInviteSlot = config.getInt("quick-invite-item-slot", 1);
    }

    /**
     * Swaps in the given configuration before re-reading, so the next item handed out uses the new
     * material, slot and text.
     */
    public void reloadConfig(FileConfiguration newConfig) {
        this.config = newConfig;
        loadConfigValues();
    }

    /**
     * Keeps the current config object and re-reads it together with the language strings.
     */
    public void reloadLang() {
        loadConfigValues();
    }

    @EventHandler
    public void onGameStateChange(GameStateChangeEvent e) {
        IArena arena = e.getArena();
        GameState newState = e.getNewState();

        // Waiting and starting give the item, and every other new state removes it from all arena
        // players.
        if (newState == GameState.waiting || newState == GameState.starting) {
            for (Player player : arena.getPlayers()) {
                giveQuickInviteItem(player);
            }
        } else {
            for (Player player : arena.getPlayers()) {
                removeQuickInviteItem(player);
            }
        }
    }

    private void giveQuickInviteItem(Player player) {
        if (!quickInviteEnabled) return;

        // A name that is not a known Material gives null here, and the item then falls back to
        // BED.
        Material material = Material.getMaterial(quickInviteMaterialName);
        if (material == null) {
            material = Material.BED;
        }

        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(quickInviteItemName);
        meta.setLore(quickInviteItemLore);
        item.setItemMeta(meta);

        // setItem overwrites whatever the slot holds, so calling this again simply replaces the
        // item with a fresh copy.
        player.getInventory().setItem(quickInviteSlot, item);
    }

    private void removeQuickInviteItem(Player player) {
        ItemStack item = player.getInventory().getItem(quickInviteSlot);
        // Only an item whose display name equals the current invite name is cleared, so another
        // item the player has moved into the slot stays.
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
            // Cancelling stops the item's normal use, such as placing a bed, before the invite
            // runs. This check ignores arena state and matches any held item with that name.
            e.setCancelled(true);
            yqExecutor.executeInvite(player);
        }
    }
}
