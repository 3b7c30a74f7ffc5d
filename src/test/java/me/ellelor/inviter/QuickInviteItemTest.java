/*
 * Tests the quick invite item. It is given in the configured slot while the player's arena is
 * waiting or starting, and taken away otherwise. It updates on join, world change, reload and
 * proxy arena updates, and sends the invite on right-click. When protection is on, it cannot leave
 * the player's inventory. Items are compared by their toString text: amount, material, display
 * name and lore.
 */
package me.ellelor.inviter;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singleton;
import static org.bukkit.event.inventory.InventoryAction.DROP_ALL_CURSOR;
import static org.bukkit.event.inventory.InventoryAction.DROP_ONE_SLOT;
import static org.bukkit.event.inventory.InventoryAction.HOTBAR_SWAP;
import static org.bukkit.event.inventory.InventoryAction.MOVE_TO_OTHER_INVENTORY;
import static org.bukkit.event.inventory.InventoryAction.PLACE_ALL;
import static org.bukkit.event.inventory.InventoryType.CHEST;
import static org.bukkit.event.inventory.InventoryType.CRAFTING;
import static org.bukkit.event.inventory.InventoryType.PLAYER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.proxy.api.ArenaStatus;

import java.util.TreeSet;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Test;
import stubs.BedWars1058Host;
import stubs.BedWarsProxyHost;

public class QuickInviteItemTest extends ServerTest {
    private static final String ITEM = "\"Invite Players (Right-click)\" lore=[Right-click to invite players to your arena]";

    @Test
    public void arenaStateGivesAndTakesTheItem() throws Exception {
        start("quick-invite-item-material", "COMPASS", "quick-invite-item-slot", 4);
        Player alice = server.join("Alice", false);
        BedWars1058Host.Arena arena = bedWars.createArena("a1", "solo", "Map a1", 8);
        bedWars.addPlayer(alice, arena);
        bedWars.setState(arena, GameState.starting);
        assertEquals("1x COMPASS " + ITEM, item(alice, 4));
        bedWars.setState(arena, GameState.playing);
        assertNull(item(alice, 4));

        ItemStack other = new ItemStack(Material.PAPER);
        ItemMeta meta = other.getItemMeta();
        meta.setDisplayName("Map");
        other.setItemMeta(meta);
        // A different item in the invite slot must survive the state change, so only the invite
        // item itself is removed.
        alice.getInventory().setItem(4, other);
        bedWars.setState(arena, GameState.restarting);
        assertSame(other, alice.getInventory().getItem(4));
    }

    @Test
    public void unknownMaterialFallsBackToBed() throws Exception {
        start("quick-invite-item-material", "NOPE");
        Player alice = enter("Alice", "a1", GameState.waiting);
        // NOPE is not a material, so the item falls back to BED, and 10 more ticks must not change
        // it.
        assertEquals("1x BED " + ITEM, item(alice, 1));
        server.tick(10);
        assertEquals("1x BED " + ITEM, item(alice, 1));
    }

    @Test
    public void joinAndWorldChangeUpdateTheItem() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        bedWars.addPlayer(alice, bedWars.createArena("a1", "solo", "Map a1", 8));
        // There is no state change here, so the item only comes from the check after joining: it
        // appears at tick 20, not 19.
        server.tick(19);
        assertNull(item(alice, 1));
        server.tick(1);
        assertNotNull(item(alice, 1));
        server.teleport(alice, server.getWorld("a1"));
        bedWars.toLobby(alice);
        // After Alice leaves for the lobby, the item stays for 9 ticks and goes on the 10th.
        server.tick(9);
        assertNotNull(item(alice, 1));
        server.tick(1);
        assertNull(item(alice, 1));
    }

    @Test
    public void reloadMovesTheItemToTheNewSlot() throws Exception {
        start();
        Player alice = enter("Alice", "a1", GameState.restarting);
        // The arena is restarting, so no item is held while the slot changes. The next waiting
        // state places it in slot 5 only.
        reload("quick-invite-item-slot", 5);
        bedWars.setState(bedWars.getArena("a1"), GameState.waiting);
        assertNull(item(alice, 1));
        assertNotNull(item(alice, 5));
    }

    @Test
    public void rightClickWithTheItemSendsTheInvite() throws Exception {
        start();
        Player alice = enter("Alice", "a1", GameState.waiting);
        server.join("Bob", false);
        alice.getInventory().setItem(2, new ItemStack(Material.PAPER));
        // A click with any other item goes through, while a click with the invite item is
        // cancelled and sends the invite.
        assertFalse(server.rightClick(alice, 2).isCancelled());
        assertTrue(server.rightClick(alice, 1).isCancelled());
        assertEquals(3, said("Bob").size());
        server.rightClick(alice, 1);
        assertEquals("You must wait 30 seconds before inviting again.", said("Alice").get(3));
    }

    @Test
    public void protectedItemStaysInThePlayersInventory() throws Exception {
        start("prevent-quick-invite-item-move", true);
        Player alice = enter("Alice", "a1", GameState.waiting);
        ItemStack invite = alice.getInventory().getItem(1);
        alice.getInventory().setItem(2, new ItemStack(Material.PAPER));
        // click takes the player, action, clicked raw slot, inventory type, cursor item and hotbar
        // button (-1 for none). Slot -999 with no inventory is a click outside the window.
        assertTrue(server.click(alice, DROP_ONE_SLOT, 1, PLAYER, null, -1).isCancelled());
        assertTrue(server.click(alice, MOVE_TO_OTHER_INVENTORY, 1, PLAYER, null, -1).isCancelled());
        // These cases are blocked: placing the carried invite into chest slot 0, and swapping
        // hotbar button 1, which is its slot, into the chest.
        assertTrue(server.click(alice, PLACE_ALL, 0, CHEST, invite, -1).isCancelled());
        assertTrue(server.click(alice, HOTBAR_SWAP, 0, CHEST, null, 1).isCancelled());
        assertTrue(server.click(alice, DROP_ALL_CURSOR, -999, null, invite, -1).isCancelled());
        // Raw slot 3 lies in the chest's top part, so this drag would put the invite into the
        // chest.
        assertTrue(server.drag(CHEST, invite, new TreeSet<>(asList(3, 40))).isCancelled());

        // The allowed cases either keep the invite inside the player's own inventory or do not
        // involve it; slot 2 holds the paper.
        assertFalse(server.click(alice, DROP_ONE_SLOT, 2, PLAYER, null, -1).isCancelled());
        assertFalse(server.click(alice, PLACE_ALL, 5, PLAYER, invite, -1).isCancelled());
        assertFalse(server.click(alice, HOTBAR_SWAP, 0, CHEST, null, 2).isCancelled());
        // In the crafting view, raw slots 20 and 21 belong to the player's main inventory.
        assertFalse(server.drag(CRAFTING, invite, new TreeSet<>(asList(20, 21))).isCancelled());
        assertFalse(server.drag(CHEST, alice.getInventory().getItem(2), singleton(3)).isCancelled());
    }

    @Test
    public void itemMovesFreelyWithProtectionOff() throws Exception {
        start();
        Player alice = enter("Alice", "a1", GameState.waiting);
        assertFalse(server.click(alice, DROP_ONE_SLOT, 1, PLAYER, null, -1).isCancelled());
        assertFalse(server.drag(CHEST, alice.getInventory().getItem(1), singleton(3)).isCancelled());
    }

    @Test
    public void proxyCacheUpdatesGiveAndTakeTheItem() throws Exception {
        BedWarsProxyHost proxy = host(BedWarsProxyHost.class, "BedWarsProxy");
        // BedWars1058 knows no arena here; the proxy's status for arena a1 reaches Alice through
        // her world a1.
        start("quick-invite-item-slot", 3);
        Player alice = server.join("Alice", false);
        server.teleport(alice, server.createWorld("a1"));
        server.tick(10);
        proxy.update("a1", ArenaStatus.WAITING);
        assertNotNull(item(alice, 3));
        proxy.update("a1", ArenaStatus.PLAYING);
        assertNull(item(alice, 3));
    }

    @Test
    public void aServerWithoutBedWars1058StaysQuiet() throws Exception {
        server.stop();
        // This is a fresh server in a new folder without the BedWars1058 host; only the proxy is
        // present.
        server = new Server(folder.newFolder(), false);
        BedWarsProxyHost proxy = host(BedWarsProxyHost.class, "BedWarsProxy");
        start("enable-auto-invite", true, "check_update", false);
        Player alice = server.join("Alice", false);
        server.teleport(alice, server.createWorld("a1"));
        server.tick(40);
        proxy.update("a1", ArenaStatus.WAITING);
        server.rightClick(alice, 1);
        assertEquals("You are not in a waiting/starting arena.", said("Alice").get(0));
        // The right-click is answered only with the refusal, and no step may log at SEVERE.
        assertEquals(emptyList(), said("log SEVERE"));
    }
}
