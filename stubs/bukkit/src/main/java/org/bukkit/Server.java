package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the game server (no registry serves it): its worlds, the players who ever joined,
 * the plugins and the scheduler. Worlds and players are kept in world.dat in the server folder.
 */
public class Server {

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private ArrayList<World> worlds = new ArrayList<>();
    private LinkedHashMap<String, Player> players = new LinkedHashMap<>();
    private int lastEntityId;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            // In this stub console messages are printed with a "[to console]" prefix and with §
            // colour codes stripped, unlike Bukkit's console, which writes them without that
            // prefix.
            print("[to console] " + message.replaceAll("§.", ""));
        }

        @Override
        public boolean hasPermission(String name) {
            return pluginManager.getPermissionDefault(name, true);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    /**
     * Loads the saved worlds and players of the folder, if any.
     */
    @SuppressWarnings("unchecked")
    public Server(File folder, PrintStream out) throws IOException, ClassNotFoundException {
        this.folder = folder;
        this.out = out;
        // Bukkit.setServer here replaces any earlier server, whereas Bukkit refuses to set its
        // server a second time.
        Bukkit.setServer(this);
        File saved = new File(folder, "world.dat");
        if (saved.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(saved.toPath()))) {
                worlds = (ArrayList<World>) in.readObject();
                players = (LinkedHashMap<String, Player>) in.readObject();
                lastEntityId = in.readInt();
            }
        }
    }

    public void save() throws IOException {
        try (ObjectOutputStream save = new ObjectOutputStream(Files.newOutputStream(new File(folder, "world.dat").toPath()))) {
            save.writeObject(worlds);
            save.writeObject(players);
            save.writeInt(lastEntityId);
        }
    }

    public synchronized void print(String line) {
        out.println(line);
        out.flush();
    }

    public int nextEntityId() {
        return ++lastEntityId;
    }

    public String getBukkitVersion() {
        // Gives a fixed version unless the bukkit.version system property is set, rather than the
        // version of a running server.
        return System.getProperty("bukkit.version", "1.12.2-R0.1-SNAPSHOT");
    }

    public boolean getOnlineMode() {
        // Always true in this stub, whereas Bukkit reports the server's configured online mode.
        return true;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * Runs a command line (without the slash); an unknown command is answered.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        if (!pluginManager.getCommandMap().dispatch(sender, line)) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return true;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public World getWorld(UUID uid) {
        return worlds.stream().filter(w -> w.getUID().equals(uid)).findFirst().orElse(null);
    }

    public World createWorld(String name) {
        World world = new World(name);
        worlds.add(world);
        return world;
    }

    /**
     * The player who joined before under that name, or a new one who never did.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null ? player : new Player(name, false);
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
    }

    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    /**
     * Brings a player online, recording a first-time player.
     */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, true));
        player.setOnline(true);
        return player;
    }
}
