package me.ellelor.inviter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class PluginStartTest extends ServerTest {
    @Test
    public void enableWritesDataFilesAndRegistersCommands() throws Exception {
        start();
        File data = plugin.getDataFolder();
        for (String name : new String[]{"config.yml", "language/en_us.yml", "language/zh_cn.yml"}) {
            assertTrue(name, new File(data, name).isFile());
        }
        server.getOutput().clear();
        server.dispatchCommand(server.getConsoleSender(), "/yq");
        server.dispatchCommand(server.getConsoleSender(), "/hh hello");
        server.dispatchCommand(server.getConsoleSender(), "/bi");
        assertEquals(Arrays.asList("Player only", "Player only", "===== BedWars1058-Inviter Help ====="),
                said("Console").subList(0, 3));
    }
}
