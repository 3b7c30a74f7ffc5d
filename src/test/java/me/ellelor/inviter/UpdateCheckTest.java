/*
 * Tests the update check against a local HTTP server whose reply the tests set. The served JSON
 * version list is compared with the installed 1.0.0. The result goes to whoever ran /bi update.
 * From the periodic check it goes to the console, the log and admins, including admins who join
 * later.
 */
package me.ellelor.inviter;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** /bi update and the periodic check against a version list served on this machine. */
public class UpdateCheckTest extends ServerTest {
    private static final String DOWNLOAD = " Download here: https://modrinth.com/plugin/bedwars1058-inviter/versions";
    private HttpServer http;
    /**
     * These fields are volatile because the HTTP server's own thread reads them while the test
     * thread changes them.
     */
    private volatile int status = 200;
    private volatile String body = "[]";

    @Before
    public void serveVersions() throws Exception {
        // Port 0 takes any free port, and url() reads the real one back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
    }

    @After
    public void stopServing() {
        http.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/version";
    }

    private static String versions(String... numbers) {
        // For example, versions("2.0.0") gives [{"name":"x","version_number": "2.0.0"}].
        return Arrays.stream(numbers).map(v -> "{\"name\":\"x\",\"version_number\": \"" + v + "\"}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    @Test
    public void manualCheckAnswersTheSender() throws Exception {
        start("update-check-url", url(), "check_update", false);
        Player admin = server.join("Admin", true);
        Player bob = server.join("Bob", false);
        // The highest entry wins whatever its position: 1.2.0 beats 1.1.0, 1.0.1 and 0.9, and is
        // newer than 1.0.0.
        body = versions("1.0.1", "1.2.0", "0.9", "1.1.0");
        server.dispatchCommand(admin, "bi update");
        // One tick lets each check answer before the body or status changes.
        server.tick(1);
        body = versions("1.0.0", "0.9.9");
        server.dispatchCommand(admin, "bi update");
        server.tick(1);
        status = 500;
        server.dispatchCommand(admin, "bi update");
        server.tick(1);
        server.dispatchCommand(bob, "bi update");
        assertEquals(asList("Checking for updates...", "BWInviter >> New version available: 1.2.0" + DOWNLOAD,
                "Checking for updates...", "BWInviter >> You have the latest version!",
                "Checking for updates...", "BWInviter >> Update check failed, HTTP 500 Please check your network connection."),
                said("Admin"));
        assertEquals(singletonList("You don't have permission!"), said("Bob"));
        // check_update false turns the periodic check off, so a full 1200 ticks bring the console
        // nothing.
        server.tick(1200);
        assertEquals(emptyList(), said("Console"));
    }

    @Test
    public void periodicCheckNotifiesConsoleAdminsAndLaterJoiners() throws Exception {
        start("update-check-url", url());
        body = versions("2.0.0");
        server.join("Admin", true);
        server.join("Bob", false);
        // The first periodic check runs at tick 1200, which is 60 seconds at 20 ticks a second.
        // Only ops and the console hear of it, not Bob.
        server.tick(1199);
        assertEquals(emptyList(), said("Console"));
        server.tick(1);
        String notice = "BWInviter >> New version available: 2.0.0" + DOWNLOAD;
        assertEquals(singletonList(notice), said("Console"));
        assertEquals(singletonList(notice), said("Admin"));
        assertEquals(emptyList(), said("Bob"));
        assertTrue(said("log INFO").contains("[BedWars1058-Inviter] " + notice));
        server.join("Later", true);
        // An admin who joins later gets the notice 20 ticks after joining.
        server.tick(20);
        assertEquals(singletonList(notice), said("Later"));
    }

    @Test
    public void versionsCompareByNumbersThenPreReleaseLabels() throws Exception {
        start("check_update", false);
        // Missing parts count as 0, parts compare as numbers (10 > 9), and a release outranks its
        // pre-releases. Labels compare in order (alpha < beta, beta-2 > beta-1), and a non-numeric
        // part such as x equals 0.
        assertEquals(0, plugin.compareVersions("1.2", "1.2.0"));
        assertTrue(plugin.compareVersions("1.10", "1.9") > 0);
        assertTrue(plugin.compareVersions("1.2.0", "1.2.0-beta") > 0);
        assertTrue(plugin.compareVersions("1.2.0-alpha", "1.2.0-beta") < 0);
        assertTrue(plugin.compareVersions("1.2.0-beta-2", "1.2.0-beta-1") > 0);
        assertEquals(0, plugin.compareVersions("1.x", "1.0"));
    }
}
