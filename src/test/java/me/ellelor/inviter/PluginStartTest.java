/*
 * Checks what enabling the plug-in does. It writes its config, both language files and a bStats
 * config in a sibling folder, and registers /yq, /hh and /bi. It also gives players already in a
 * waiting arena the invite item 40 ticks after start, not before.
 */
package me.ellelor.inviter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.entity.Player;
import org.junit.Test;

public class PluginStartTest extends ServerTest {
    @Test
    public void enableWritesDataFilesAndRegistersCommands() throws Exception {
        start();
        File data = plugin.getDataFolder();
        for (String name : new String[]{"config.yml", "language/en_us.yml", "language/zh_cn.yml", "../bStats/config.yml"}) {
            assertTrue(name, new File(data, name).isFile());
        }
        // These are dispatched with a leading slash. The console is refused /yq and /hh, but /bi
        // shows it help.
        server.dispatchCommand(server.getConsoleSender(), "/yq");
        server.dispatchCommand(server.getConsoleSender(), "/hh hello");
        server.dispatchCommand(server.getConsoleSender(), "/bi");
        assertEquals(Arrays.asList("Player only", "Player only", "===== BedWars1058-Inviter Help ====="),
                said("Console").subList(0, 3));
    }

    @Test
    public void playersAlreadyInWaitingArenasGetTheItemFortyTicksAfterStart() throws Exception {
        Player alice = server.join("Alice", false);
        bedWars.addPlayer(alice, bedWars.createArena("a1", "solo", "Map a1", 8));
        start();
        server.tick(39);
        assertNull(item(alice, 1));
        server.tick(1);
        assertNotNull(item(alice, 1));
    }
}
