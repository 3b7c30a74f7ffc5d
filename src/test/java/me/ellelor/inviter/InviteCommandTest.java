/*
 * Tests the manual arena invite /yq and the server-wide shout /hh as players and the console see
 * them. An invite is three lines: a clickable text, an accept/reject line whose accept part runs
 * the join command, and a sound. The count is the arena's current players out of its maximum of 8.
 */
package me.ellelor.inviter;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.andrei1058.bedwars.api.arena.GameState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.Test;
import stubs.LuckPermsHost;

/** /yq and /hh. */
public class InviteCommandTest extends ServerTest {
    private static final List<String> INVITE = asList(
            "Invite > Alice invites you to Map a1 (solo) 1/8[click: /bw join solo a1]",
            "✔ ACCEPT[click: /bw join solo a1] | ✘ REJECT",
            "(sound ENTITY_PLAYER_LEVELUP)");

    @Test
    public void manualInviteReachesSenderAndLobby() throws Exception {
        start();
        Player alice = enter("Alice", "a1", GameState.waiting);
        server.join("Bob", false);
        enter("Carol", "a2", GameState.playing);
        enter("Dave", "a3", GameState.restarting);
        server.dispatchCommand(alice, "yq");
        assertEquals(INVITE, said("Alice"));
        assertEquals(INVITE, said("Bob"));
        assertEquals(emptyList(), said("Carol"));
        assertEquals(emptyList(), said("Dave"));

        // show-invite-after-game also reaches players in restarting arenas but not in playing
        // ones. A cooldown of 0 lets Alice invite again at once.
        reload("show-invite-after-game", true, "yq-cooldown", 0);
        server.dispatchCommand(alice, "yq");
        assertEquals(INVITE, said("Dave"));
        assertEquals(emptyList(), said("Carol"));
    }

    @Test
    public void manualInviteRefusals() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        server.dispatchCommand(alice, "yq");
        enter("Alice", "a1", GameState.starting);
        server.dispatchCommand(alice, "yq");
        // The second /yq falls inside the 30-second cooldown.
        server.dispatchCommand(alice, "yq");
        alice.setPermission("bi.use", false);
        server.dispatchCommand(alice, "yq");
        alice.setPermission("bi.use", true);
        server.dispatchCommand(server.getConsoleSender(), "yq");
        // Console output is checked first because reload below discards the console's lines.
        assertEquals(singletonList("Player only"), said("Console"));
        reload("enable-yq-invite", false);
        server.dispatchCommand(alice, "yq");
        // The /yq permission refusal is expected in Chinese even with English selected.
        assertEquals(asList("You are not in a waiting/starting arena.", INVITE.get(0), INVITE.get(1), INVITE.get(2),
                "You must wait 30 seconds before inviting again.", "你没有权限使用此命令！", "Manual invite disabled"), said("Alice"));
    }

    @Test
    public void inviteTextAsOneMultiLineString() throws Exception {
        start();
        // The escaped \n pairs become newlines in double-quoted YAML, so the text splits into
        // lines that are trimmed, and the blank line is dropped. A plain text line carries the
        // join click, while in the button line only the accept part does.
        Files.write(new File(plugin.getDataFolder(), "language/en_us.yml").toPath(),
                "manual-invite:\n  text: \"  Come, {player}!\\n\\n  {rejectbutton} or {acceptbutton}.  \"\n".getBytes(StandardCharsets.UTF_8));
        reload();
        server.dispatchCommand(enter("Alice", "a1", GameState.waiting), "yq");
        assertEquals(asList("Come, Alice![click: /bw join solo a1]", "✘ REJECT or ✔ ACCEPT[click: /bw join solo a1].",
                "(sound ENTITY_PLAYER_LEVELUP)"), said("Alice"));
    }

    @Test
    public void joinCommandLeavesOutAGroupNamedLikeTheArena() throws Exception {
        start();
        // The group equals the arena name except for case, so the command leaves it out; compare
        // /bw join solo a1 in the invite above.
        assertEquals("/bw join Solo", plugin.buildJoinCommand("solo", "Solo"));
    }

    @Test
    public void shoutIsBroadcastWithTheLuckPermsPrefix() throws Exception {
        // LuckPerms is registered before the plug-in starts, so its prefixes are available to /hh.
        LuckPermsHost luckPerms = host(LuckPermsHost.class, "LuckPerms");
        start();
        Player bob = server.join("Bob", false);
        server.join("Alice", false);
        luckPerms.setPrefix(bob, "&c[VIP] ");
        // The &c colour code is removed from the prefix, and {player} in the message text stays as
        // typed.
        server.dispatchCommand(bob, "hh hello {player}");
        List<String> shout = singletonList("[Shout] [VIP] Bob : hello {player}");
        assertEquals(shout, said("Alice"));
        assertEquals(shout, said("Bob"));
        assertEquals(shout, said("Console"));
    }

    @Test
    public void shoutRefusals() throws Exception {
        start();
        Player bob = server.join("Bob", false);
        server.dispatchCommand(bob, "hh");
        server.dispatchCommand(bob, "hh hi");
        server.dispatchCommand(bob, "hh again");
        bob.setPermission("bi.use", false);
        server.dispatchCommand(bob, "hh hi");
        bob.setPermission("bi.use", true);
        server.dispatchCommand(server.getConsoleSender(), "hh hi");
        // contains is used because the console also receives the shout broadcast.
        assertTrue(said("Console").contains("Player only"));
        reload("enable-hh-command", false);
        server.dispatchCommand(bob, "hh hi");
        assertEquals(asList("用法: /hh <消息>", "[Shout] Bob : hi", "You must wait 90 seconds before shouting again.",
                "你没有权限使用此命令！", "Shout disabled"), said("Bob"));
    }
}
