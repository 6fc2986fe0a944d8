package ch.dragon252525.frameprotect;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class UpdateCheckerTest extends StandInTest {

    private HttpServer versions;

    /**
     * Serves the version list on this machine and points the plugin at it.
     */
    private void serve(String... names) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(name).append("\"}");
        }
        byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
        versions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        versions.createContext("/resources/FrameProtect/versions", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        versions.start();
        System.setProperty("frameprotect.updateUrl", "http://127.0.0.1:" + versions.getAddress().getPort());
    }

    @After
    public void stopServing() {
        versions.stop(0);
        System.setProperty("frameprotect.updateUrl", "http://127.0.0.1:1");
    }

    @Test
    public void adminsAreToldOfANewerVersion() throws Exception {
        serve("2.8.0", "3.0.1", "2.9.0");
        start(FRAMEPROTECT);
        run("world w", "join admin op", "join alice");
        String checked = run("tick");
        assertContains(checked, "UPDATE AVAILABLE", "Version 3.0.1 of FrameProtect is available.", "[to admin] Update available",
                "[to admin] Version 3.0.1 of FrameProtect is available.", "[to admin] http://127.0.0.1:" + versions.getAddress().getPort() + "/resources/FrameProtect");
        assertLacks(checked, "[to alice]");
        assertContains(run("join root op"), "[to root] Version 3.0.1 of FrameProtect is available.");
        assertLacks(run("join bob"), "[to bob]");
    }

    @Test
    public void olderOrEqualVersionsAreNotAnnounced() throws Exception {
        serve("2.8.0", "2.9.0");
        start(FRAMEPROTECT);
        run("world w", "join admin op");
        assertLacks(run("tick", "join root op"), "Update available", "UPDATE AVAILABLE");
    }
}
