/*
 * Looks up the newest published version of the plugin on a web service and, when it is above the
 * running plugin's version, writes a notice to the log and sends it to online players who hold the
 * permission. start runs the lookup on a repeating asynchronous task and hands the notice to the
 * main thread, and players who join later are told by the join handler. The field version is the
 * state shared between the task and the main thread. It stays null until a lookup succeeds, so no
 * notice is given before that.
 */
package ch.dragon252525.frameprotect.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class UpdateChecker implements Listener {

    private Plugin plugin;

    private String name;

    private String permission;

    /**
     * -1 means start has not scheduled a task yet, and stop then does nothing.
     */
    private int taskId = -1;

    /**
     * It is volatile because the asynchronous task writes it while the main thread reads it.
     */
    private volatile String version;

    private String downloadPage;

    public UpdateChecker(Plugin plugin, String name, String permission, String downloadPage) {
        this.plugin = plugin;
        this.name = name;
        this.permission = permission;
        this.downloadPage = downloadPage;
    }

    /**
     * duration is in server ticks. The first check runs at once, off the main server thread, so a
     * slow update host does not hold up the server; the players are told on the main thread.
     */
    public void start(long duration) {

        taskId = plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, () -> {

            updateInfo();

            if(isNewerVersionAvailable()) plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, this::broadcastUpdateMessage);

        }, 0L, duration);

    }

    public void stop() {

        if(taskId == -1) return;

        plugin.getServer().getScheduler().cancelTask(taskId);

    }

    private boolean isNewerVersionAvailable() {

        // A null or unparsable version counts as 0, so this stays false until a lookup has found a
        // higher number.
        return versionToLong(version) > versionToLong(plugin.getDescription().getVersion());

    }

    private void broadcastUpdateMessage() {

        plugin.getLogger().info("");
        plugin.getLogger().info(String.format("\n================= UPDATE AVAILABLE =================\nVersion %s of %s is available.\nIt can be downloaded here: %s\n====================================================", version, plugin.getName(), downloadPage));

        getOnlinePlayers().stream().filter(p -> p.hasPermission(permission)).forEach(this::sendMessage);

    }

    private Collection<Player> getOnlinePlayers() {

        try {

            // Looked up by reflection because older server APIs return a Player array and newer
            // ones a Collection, and the return type picks the cast. Any failure gives an empty
            // list, so nobody is messaged.
            Method method = Server.class.getMethod("getOnlinePlayers");

            return method.getReturnType().equals(Collection.class) ? (Collection<Player>) method.invoke(Bukkit.getServer()) : Arrays.asList((Player[]) method.invoke(Bukkit.getServer()));

        } catch (Exception e) {

            return new ArrayList<>();

        }

    }

    private void sendMessage(CommandSender receiver) {
        
        receiver.sendMessage("");
        // The § pairs are Minecraft color and format codes.
        receiver.sendMessage("§c§lUpdate available");
        receiver.sendMessage(String.format("§6Version §b§l%s §6of §b§l%s §6is available.", version, plugin.getName()));
        receiver.sendMessage("§6It can be downloaded here:");
        receiver.sendMessage(String.format("§3%s", downloadPage));
        receiver.sendMessage("");

    }

    private void updateInfo() {

        try {

            // The name given to the constructor goes into the path between "resources" and
            // "versions".
            URL url = new URL(String.format("%s/resources/%s/versions", getBaseUrl(), name));

            HttpURLConnection request = (HttpURLConnection) url.openConnection();

            // Both limits are in milliseconds, so connecting and reading each give up after ten
            // seconds.
            request.setConnectTimeout(10000);
            request.setReadTimeout(10000);

            request.connect();

            JSONArray versions;
            try (InputStreamReader reader = new InputStreamReader((InputStream) request.getContent(), Charset.forName("UTF-8"))) {
                versions = (JSONArray) new JSONParser().parse(reader);
            }

            // The entry whose "name" has the highest versionToLong wins, whatever the list order.
            // On an I/O or parse failure, version keeps its previous value.
            version =  (String) ((JSONObject) Collections.max(versions, (o1, o2) -> {

                long v1 = versionToLong((String) ((JSONObject) o1).get("name"));
                long v2 = versionToLong((String) ((JSONObject) o2).get("name"));

                return Long.compare(v1, v2);

            })).get("name");

        } catch (IOException | ParseException e) {

            e.printStackTrace();

        }

    }

    /**
     * The address of the version lists, before "/resources/...". The system property
     * frameprotect.updateUrl replaces it, for example with a server on this machine.
     */
    public static String getBaseUrl() {

        return System.getProperty("frameprotect.updateUrl", "https://api.spiget.org/v2");

    }

    public static long versionToLong(String version) {

        if(version == null) return 0;

        try {

            // Text after the first hyphen is ignored and missing parts count as 0. For example,
            // "1.12.3-beta" gives 1*1000000 + 12*1000 + 3 = 1012003, and "2" gives 2000000.
            String[] parts = version.split("-")[0].split("\\.");

            long majorVersion = parts.length > 0 ? Long.parseLong(parts[0]) : 0;
            long minorVersion = parts.length > 1 ? Long.parseLong(parts[1]) : 0;
            long subVersion = parts.length > 2 ? Long.parseLong(parts[2]) : 0;

            return (majorVersion * 1000000) + (minorVersion * 1000) + subVersion;

        } catch (Exception e) {

            return 0;

        }

    }

    /**
     * MONITOR priority makes this handler run after the other listeners.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoinEvent(final PlayerJoinEvent event) {

        if(!event.getPlayer().hasPermission(permission)) return;

        if(!isNewerVersionAvailable()) return;

        sendMessage(event.getPlayer());

    }

}
