/*
 * Stops players from moving the quick-invite item out of their own inventory when
 * prevent-quick-invite-item-move is on. Click and drag events are matched against the item's
 * display name as loaded by reloadLang. A matching move that would drop the item or place it in
 * another inventory is cancelled, and every other click passes through.
 */
package me.ellelor.inviter;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class QuickInviteItemListener implements Listener {
    private boolean preventMove;
    private String itemName;

    public QuickInviteItemListener() {
        reloadLang();
    }

    /**
     * Reads the setting from Main's config and the name from the language manager. While
     * Main.instance is null, preventMove stays false and nothing is blocked.
     */
    public void reloadLang() {
        Main main = Main.instance;
        if (main != null) {
            this.preventMove = main.getConfig().getBoolean("prevent-quick-invite-item-move", false);
            this.itemName = main.getLanguageManager().getString("quick-invite-item.name",
                    "&a&lInvite Players &7(Right-click)");
        }
    }

    /**
     * Recognition depends only on an exact display-name match with the current itemName.
     */
    private boolean isInviteItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        return meta.hasDisplayName() && meta.getDisplayName().equals(itemName);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!preventMove) return;

        // The cast assumes every clicker is a Player.
        Player player = (Player) e.getWhoClicked();
        ItemStack current = e.getCurrentItem();
        ItemStack cursor = e.getCursor();
        InventoryAction action = e.getAction();
        Inventory clickedInventory = e.getClickedInventory();

        // 如果点击的是我们的邀请物品，禁止丢弃
        if ((action == InventoryAction.DROP_ONE_SLOT || action == InventoryAction.DROP_ALL_SLOT)
                && isInviteItem(current)) {
            e.setCancelled(true);
            return;
        }

        // 尝试将我们的物品移动到其他物品栏
        if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            if (isInviteItem(current)) {
                e.setCancelled(true);
                return;
            }
        }

        // 尝试将我们的物品放置到玩家物品栏之外的地方
        // A click outside the window has no clicked inventory and drops the cursor.
        if (clickedInventory == null || clickedInventory.getType() != InventoryType.PLAYER) {
            // This covers dropping the held item outside the window as well as placing it into
            // another inventory.
            if (isInviteItem(cursor)) {
                e.setCancelled(true);
                return;
            }
        }

        // 尝试使用数字键将我们的物品交换到玩家物品栏之外
        if (action == InventoryAction.HOTBAR_SWAP || action == InventoryAction.HOTBAR_MOVE_AND_READD) {
            // getHotbarButton gives -1 when no number key caused the click, and this check skips
            // that case.
            int hotbarSlot = e.getHotbarButton();
            if (hotbarSlot >= 0) {
                ItemStack hotbarItem = player.getInventory().getItem(hotbarSlot);
                // Pressing 1 over a chest slot while the item sits in hotbar slot 0 is cancelled.
                // The same key over one of the player's own slots is allowed.
                if (isInviteItem(hotbarItem) && (clickedInventory == null
                        || clickedInventory.getType() != InventoryType.PLAYER)) {
                    e.setCancelled(true);
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent e) {
        if (!preventMove) return;
        // Only a drag of the invite item held on the cursor is checked.
        if (!isInviteItem(e.getOldCursor())) return;

        // 检查拖拽操作是否涉及我们的物品
        Set<Integer> rawSlots = e.getRawSlots();
        for (Integer slot : rawSlots) {
            // Raw slots below the top inventory's size lie outside the player's own inventory.
            if (slot < e.getInventory().getSize()) {
                e.setCancelled(true);
                return;
            }
        }
    }
}
