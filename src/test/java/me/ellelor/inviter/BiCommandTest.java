/*
 * Drives /bi from players and the console, then reads back what each receiver was sent. The tests
 * cover help, version and unknown subcommands, the permission gate, and the two-step reload with
 * its ten-second confirmation window. They also cover language switching, where language keys are
 * looked up, and what shows when a key is missing.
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

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Test;

public class BiCommandTest extends ServerTest {
    private static final String NO_PERMISSION = "You don't have permission!";

    @Test
    public void helpVersionAndUnknownSubcommand() throws Exception {
        start();
        Player bob = server.join("Bob", false);
        server.dispatchCommand(bob, "bi help");
        server.dispatchCommand(bob, "bi version");
        server.dispatchCommand(bob, "bi nonsense");
        List<String> out = said("Bob");
        assertEquals("===== BedWars1058-Inviter Help =====", out.get(0));
        assertEquals("/yq - Send a manual arena invitation", out.get(1));
        // Help is nine lines, with the header at 0 and the footer at 8, so the version output
        // starts at index 9 and the unknown-subcommand reply is at 11.
        assertEquals(asList("/bi help - Show this help", "===================================="), out.subList(7, 9));
        assertEquals(asList("BedWars1058-Inviter", "Version: 1.0.0", "未知的子命令。使用 /bi help 查看帮助。"), out.subList(9, 12));

        // Without bi.use, even a bare /bi, which otherwise shows help, is refused.
        bob.setPermission("bi.use", false);
        server.dispatchCommand(bob, "bi");
        server.dispatchCommand(bob, "bi version");
        assertEquals(asList(NO_PERMISSION, NO_PERMISSION), said("Bob"));
    }

    @Test
    public void reloadNeedsASecondCallWithinTenSeconds() throws Exception {
        start("check_update", false);
        Player admin = server.join("Admin", true);
        Player bob = server.join("Bob", false);
        enter("Alice", "a1", GameState.waiting);
        server.dispatchCommand(bob, "bi reload");
        assertEquals(singletonList(NO_PERMISSION), said("Bob"));

        writeConfig("enable-auto-invite", true, "auto-invite-interval", 1);
        // The first reload only warns, so the auto-invite settings just written are not applied
        // and 40 ticks bring Bob nothing.
        server.dispatchCommand(admin, "bi reload");
        assertEquals("警告：重载插件可能导致不可预期的问题。", said("Admin").get(0));
        server.tick(40);
        assertEquals(emptyList(), said("Bob"));
        server.dispatchCommand(admin, "bi reload");
        assertEquals(singletonList("BedWars1058-Inviter 配置已重载。"), said("Admin"));
        server.tick(20);
        // With interval 1, one announcement of a1 (three lines) arrives within 20 ticks of the
        // confirmed reload.
        assertEquals(3, said("Bob").size());

        server.dispatchCommand(admin, "bi reload");
        // Eleven real seconds pass the ten-second window, so the next call reports the timeout
        // instead of reloading. The test takes that long to run.
        Thread.sleep(11_000);
        said("Admin");
        server.dispatchCommand(admin, "bi reload");
        assertEquals(singletonList("确认超时。如需重载，请再次执行 /bi reload。"), said("Admin"));
    }

    @Test
    public void languageSwitchIsSavedAndFallsBackToEnglish() throws Exception {
        start();
        Player admin = server.join("Admin", true);
        Player alice = enter("Alice", "a1", GameState.waiting);
        server.dispatchCommand(admin, "bi language");
        // The upper-case argument is stored lower-case, as the saved config shows.
        server.dispatchCommand(admin, "bi language ZH_CN");
        assertEquals(asList("用法：/bi language <语言名>  例如 /bi language zh_cn", "语言已切换为 zh_cn，设置已保存到 config.yml。"), said("Admin"));
        File config = new File(plugin.getDataFolder(), "config.yml");
        assertEquals("zh_cn", YamlConfiguration.loadConfiguration(config).getString("language"));
        // Switching redraws the quick invite item Alice already holds in the new language.
        assertTrue(item(alice, 1), item(alice, 1).contains("邀请玩家 (右键)"));
        server.dispatchCommand(admin, "bi help");
        assertEquals("===== BedWars1058-Inviter 帮助 =====", said("Admin").get(0));

        server.dispatchCommand(admin, "bi language xx");
        server.dispatchCommand(admin, "bi help");
        // The index is 1 because the reply to the unknown language xx comes first; help then falls
        // back to English.
        assertEquals("===== BedWars1058-Inviter Help =====", said("Admin").get(1));
        server.dispatchCommand(alice, "bi language zh_cn");
        assertEquals(singletonList(NO_PERMISSION), said("Alice"));
    }

    @Test
    public void languageKeysComeFromTheDataFolderThenTheJar() throws Exception {
        start();
        File folder = new File(plugin.getDataFolder(), "language");
        Files.write(new File(folder, "en_us.yml").toPath(), "help:\n  header: Custom\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "xx.yml").toPath(), "help:\n  header: Custom xx\n".getBytes(StandardCharsets.UTF_8));
        reload();
        Player admin = server.join("Admin", true);
        server.dispatchCommand(admin, "bi help");
        // en_us.yml in the data folder overrides only the header, and the other help lines still
        // come from the bundled file.
        assertEquals(asList("Custom", "/yq - Send a manual arena invitation"), said("Admin").subList(0, 2));
        server.dispatchCommand(admin, "bi language xx");
        server.dispatchCommand(admin, "bi help");
        // xx has no bundled file to fall back on, so the missing help.lines key prints as one
        // placeholder line in place of the list.
        assertEquals(asList("Custom xx", "Missing language key: help.lines", "===================================="),
                said("Admin").subList(1, 4));
    }
}
