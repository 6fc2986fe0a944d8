/*
 * Runs a local HTTP server that answers with a JSON list of version names, and points the plugin
 * at it through the frameprotect.updateUrl property before start. The tests then tick the server
 * until the plugin's notice appears, and check who receives it. Only ops get it, both those online
 * during the check and those who join later. The @After method stops the HTTP server and restores
 * the unreachable URL that StandInTest sets.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class UpdateCheckerTest extends StandInTest {

    private HttpServer versions;

    /**
     * Serves the version list on this machine, each answer after the delay, and points the plugin at it.
     */
    private void serve(long delay, String... names) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            // A comma is added only once something follows the opening bracket, so serve(0,
            // "2.8.0", "2.9.0") builds [{"name":"2.8.0"},{"name":"2.9.0"}].
            json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(name).append("\"}");
        }
        byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        versions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        versions.createContext("/resources/FrameProtect/versions", exchange -> {
            try {
                // Sleeping on the HTTP server's own thread delays only the answer, not the game
                // server's ticks.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        versions.start();
        // serve is called before start, so the plugin reads this URL when it starts.
        System.setProperty("frameprotect.updateUrl", "http://127.0.0.1:" + versions.getAddress().getPort());
    }

    /**
     * The check runs off the main thread: ticks until the text is printed, for at most five seconds.
     */
    private String tickUntil(String text) throws Exception {
        String printed = "";
        // At most 100 ticks are run. The loop stops once the collected output holds the text, and
        // it returns everything printed either way.
        for (int i = 0; i < 100 && !printed.contains(text); i++) {
            printed += run("tick");
        }
        return printed;
    }

    @After
    public void stopServing() {
        // Both tests call serve first, so there is a server to stop here.
        versions.stop(0);
        System.setProperty("frameprotect.updateUrl", "http://127.0.0.1:1");
    }

    @Test
    public void adminsAreToldOfANewerVersion() throws Exception {
        // 3.0.1 is the highest name and above 2.9.0, the version the plugin reports at start, so
        // it is the one announced. The list arrives after one second.
        serve(1000, "2.8.0", "3.0.1", "2.9.0");
        start(FRAMEPROTECT);
        run("world w", "join admin op", "join alice");
        // The slow version list holds up no tick.
        long started = System.currentTimeMillis();
        run("tick");
        // A tick must finish in under half of the one-second delay, which shows the check is not
        // waiting on the main thread.
        assertTrue(System.currentTimeMillis() - started < 500);
        String checked = tickUntil("[to admin] http");
        assertContains(checked, "UPDATE AVAILABLE", "Version 3.0.1 of FrameProtect is available.", "[to admin] Update available",
                "[to admin] Version 3.0.1 of FrameProtect is available.", "[to admin] http://127.0.0.1:" + versions.getAddress().getPort() + "/resources/FrameProtect");
        assertLacks(checked, "[to alice]");
        // root joins as op after the check and still gets the notice, while bob, who is not op,
        // gets nothing.
        assertContains(run("join root op"), "[to root] Version 3.0.1 of FrameProtect is available.");
        assertLacks(run("join bob"), "[to bob]");
    }

    @Test
    public void olderOrEqualVersionsAreNotAnnounced() throws Exception {
        // 2.9.0 equals the running version and 2.8.0 is older, so even after 20 ticks nobody is
        // told.
        serve(0, "2.8.0", "2.9.0");
        start(FRAMEPROTECT);
        run("world w", "join admin op");
        assertLacks(run("tick 20", "join root op"), "Update available", "UPDATE AVAILABLE");
    }
}
