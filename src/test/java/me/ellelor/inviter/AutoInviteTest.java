/*
 * Checks the timed lobby announcement with an interval of 2 and a minimum of 2 players. Only a
 * waiting arena that meets the minimum is announced, and only to lobby players. The first
 * announcement comes after 20 ticks and the next 40 ticks later. Nothing arrives after the server
 * stops.
 */
package me.ellelor.inviter;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import com.andrei1058.bedwars.api.arena.GameState;

import org.junit.Test;

public class AutoInviteTest extends ServerTest {
    @Test
    public void waitingArenasAreAnnouncedToTheLobbyOncePerRun() throws Exception {
        start("enable-auto-invite", true, "auto-invite-interval", 2, "auto-invite-min-players", 2, "check_update", false);
        enter("Alice", "a1", GameState.waiting);
        enter("Ann", "a1", GameState.waiting);
        enter("Carl", "a2", GameState.waiting);
        // a2 has one player, below the minimum, and a3 is playing, so neither may be announced.
        enter("Pat", "a3", GameState.playing);
        enter("Pia", "a3", GameState.playing);
        server.join("Bob", false);
        server.tick(19);
        assertEquals(emptyList(), said("Bob"));
        server.tick(1);
        assertEquals(asList("Invite > Map a1 (solo) needs players: 2/8[click: /bw join solo a1]",
                "✔ ACCEPT[click: /bw join solo a1] | ✘ REJECT", "(sound ENTITY_PLAYER_LEVELUP)"), said("Bob"));
        assertEquals(emptyList(), said("Alice"));
        server.tick(40);
        assertEquals(3, said("Bob").size());

        server.stop();
        server.tick(40);
        assertEquals(emptyList(), said("Bob"));
    }
}
