package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Art;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the game server: its console. It starts the server on a folder with the plugins
 * in its plugins folder, then runs console lines that play the game's part (see the README).
 * Tests start it in-process with start(...) and read what run(...) printed.
 */
public class Console {

    private final Server server;
    private ByteArrayOutputStream buffer;

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File(args.length > 0 ? args[0] : "."), System.out, new ArrayList<>());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            running = console.line(line);
        }
        if (running) {
            console.line("stop");
        }
    }

    /**
     * Starts a server on the folder: the jars in its plugins folder and the given plugin jars or
     * class folders are loaded and enabled.
     */
    public Console(File folder, PrintStream out, List<File> plugins) throws Exception {
        File pluginFolder = new File(folder, "plugins");
        pluginFolder.mkdirs();
        server = new Server(folder, out);
        List<File> files = new ArrayList<>();
        File[] jars = pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            files.addAll(Arrays.asList(jars));
        }
        files.addAll(plugins);
        server.getPluginManager().loadPlugins(files, pluginFolder);
        Arrays.asList(server.getPluginManager().getPlugins()).forEach(server.getPluginManager()::enablePlugin);
    }

    /**
     * For tests: a server on the folder with the given plugins (a module's target/classes, say)
     * whose output run(...) returns.
     */
    public static Console start(File folder, File... plugins) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        Console console = new Console(folder, new PrintStream(buffer, true, "UTF-8"), Arrays.asList(plugins));
        console.buffer = buffer;
        return console;
    }

    /**
     * Runs the lines and returns what was printed since the last call (the first call also
     * returns what the start printed).
     */
    public String run(String... lines) throws UnsupportedEncodingException {
        for (String line : lines) {
            line(line);
        }
        String printed = buffer.toString("UTF-8");
        buffer.reset();
        return printed;
    }

    /**
     * Runs one console line; false once the server stopped.
     */
    public boolean line(String line) {
        String[] a = line.trim().split(" +");
        if (a[0].isEmpty() || a[0].startsWith("#")) {
            return true;
        }
        try {
            return command(a, line.trim());
        } catch (Exception e) {
            server.print("error: " + e);
            return true;
        }
    }

    private boolean command(String[] a, String line) throws Exception {
        switch (a[0]) {
        case "world":
            if (server.getWorld(a[1]) != null) {
                server.print("world " + a[1] + " exists");
            } else {
                fire(new WorldLoadEvent(server.createWorld(a[1])));
            }
            break;
        case "join":
            if (server.getWorlds().isEmpty()) {
                throw new IllegalStateException("no world");
            }
            Player joined = server.join(a[1]);
            joined.setOp(a.length > 2 && a[2].equals("op"));
            joined.teleport(new Location(server.getWorlds().get(0), 0, 64, 0));
            fire(new PlayerJoinEvent(joined));
            break;
        case "quit":
            player(a[1]).setOnline(false);
            break;
        case "perm":
            player(a[1]).setPermission(a[2], Boolean.parseBoolean(a[3]));
            break;
        case "sneak":
            player(a[1]).setSneaking(Boolean.parseBoolean(a[2]));
            break;
        case "gamemode":
            player(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase()));
            break;
        case "tp":
            player(a[1]).teleport(new Location(world(a[2]), num(a[3]), num(a[4]), num(a[5])));
            break;
        case "setblock":
            block(a, 1).setType(Material.valueOf(a[5].toUpperCase()));
            break;
        case "hang":
            hang(player(a[1]), a);
            break;
        case "use":
            use(player(a[1]), a[2], block(a, 3));
            break;
        case "item":
            ItemFrame frame = (ItemFrame) entity(a[2]);
            if (fire(new PlayerInteractEntityEvent(player(a[1]), frame))) {
                frame.setItem(new ItemStack(Material.valueOf(a[3].toUpperCase())));
            }
            break;
        case "click":
            click(player(a[1]), entity(a[2]));
            break;
        case "hit":
            damage(entity(a[2]), player(a[1]));
            break;
        case "shoot":
            Player shooter = player(a[1]);
            damage(entity(a[2]), new Projectile(EntityType.ARROW, shooter.getLocation(), shooter));
            break;
        case "mob":
            Entity target = entity(a[1]);
            damage(target, new LivingEntity(EntityType.ZOMBIE, target.getLocation()));
            break;
        case "explode":
            Hanging exploded = (Hanging) entity(a[1]);
            if (fire(new HangingBreakEvent(exploded, HangingBreakEvent.RemoveCause.EXPLOSION))) {
                remove(exploded);
            }
            break;
        case "breakblock":
            breakBlock(player(a[1]), block(a, 2));
            break;
        case "placeblock":
            Block placed = block(a, 2);
            if (fire(new BlockPlaceEvent(placed, player(a[1])))) {
                placed.setType(Material.valueOf(a[6].toUpperCase()));
            }
            break;
        case "piston":
            piston(block(a, 1), BlockFace.valueOf(a[5].toUpperCase()), a[6].equals("extend"));
            break;
        case "unload":
            world(a[1]).setChunkLoaded(Integer.parseInt(a[2]), Integer.parseInt(a[3]), false);
            break;
        case "load":
            World world = world(a[1]);
            world.setChunkLoaded(Integer.parseInt(a[2]), Integer.parseInt(a[3]), true);
            fire(new ChunkLoadEvent(world.getChunkAt(Integer.parseInt(a[2]), Integer.parseInt(a[3])), false));
            break;
        case "vanish":
            entity(a[1]).remove();
            break;
        case "name":
            entity(a[1]).setCustomName(line.split(" +", 3)[2]);
            break;
        case "beam":
            Entity crystal = entity(a[1]);
            ((EnderCrystal) crystal).setBeamTarget(new Location(crystal.getWorld(), num(a[2]), num(a[3]), num(a[4])));
            break;
        case "entities":
            for (World listed : server.getWorlds()) {
                if (a.length < 2 || listed.getName().equals(a[1])) {
                    listed.getAllEntities().forEach(entity -> server.print(entity.toString()));
                }
            }
            break;
        case "tick":
            for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                Thread.sleep(50);
                server.getScheduler().tick();
            }
            break;
        case "as":
            player(a[1]).performCommand(line.split(" +", 3)[2].substring(1));
            break;
        case "stop":
            server.getPluginManager().disablePlugins();
            server.save();
            server.print("stopped");
            return false;
        default:
            if (a[0].startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            } else {
                server.print("unknown line: " + line);
            }
        }
        return true;
    }

    private boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        server.print("event " + event.getEventName() + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
        return !event.isCancelled();
    }

    private void spawned(Entity entity) {
        server.print("spawned " + entity);
    }

    private void remove(Entity entity) {
        entity.remove();
        server.print("removed " + entity.getId());
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    private Block block(String[] a, int from) {
        return world(a[from]).getBlockAt(Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]), Integer.parseInt(a[from + 3]));
    }

    private static double num(String value) {
        return Double.parseDouble(value);
    }

    private Entity entity(String id) {
        for (World world : server.getWorlds()) {
            for (Entity entity : world.getAllEntities()) {
                if (entity.getId().equals(id)) {
                    return entity;
                }
            }
        }
        throw new IllegalArgumentException("no entity " + id);
    }

    /**
     * Spawns it in the block, facing that way, and takes it away again if the placing is
     * cancelled.
     */
    private void hang(Player player, String[] a) {
        EntityType type = a[2].equals("itemframe") ? EntityType.ITEM_FRAME
                : a[2].equals("painting") ? EntityType.PAINTING : EntityType.LEASH_HITCH;
        Block block = block(a, 3);
        Hanging hanging = (Hanging) block.getWorld().spawnEntity(new Location(block.getWorld(), block.getX() + 0.5, block.getY() + 0.5, block.getZ() + 0.5), type);
        hanging.setFacingDirection(BlockFace.valueOf(a[7].toUpperCase()), true);
        if (a.length > 8) {
            ((Painting) hanging).setArt(Art.valueOf(a[8].toUpperCase()));
        }
        if (fire(new HangingPlaceEvent(hanging, player))) {
            spawned(hanging);
        } else {
            hanging.remove();
        }
    }

    /**
     * A right-click on the block with the item; if allowed, the thing stands on top of it.
     */
    private void use(Player player, String what, Block block) {
        boolean stand = what.equals("armorstand");
        ItemStack item = new ItemStack(stand ? Material.ARMOR_STAND : Material.END_CRYSTAL);
        if (!fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, item, block))) {
            return;
        }
        Location top = new Location(block.getWorld(), block.getX() + 0.5, block.getY() + 1, block.getZ() + 0.5);
        Entity entity = block.getWorld().spawnEntity(top, stand ? EntityType.ARMOR_STAND : EntityType.ENDER_CRYSTAL);
        if (stand && !fire(new CreatureSpawnEvent((ArmorStand) entity))) {
            entity.remove();
            return;
        }
        spawned(entity);
    }

    /**
     * A right-click: an allowed one turns a frame's item or takes a leash knot away.
     */
    private void click(Player player, Entity entity) {
        Event event = entity instanceof ArmorStand ? new PlayerInteractAtEntityEvent(player, entity) : new PlayerInteractEntityEvent(player, entity);
        if (!fire(event)) {
            return;
        }
        if (entity instanceof ItemFrame && ((ItemFrame) entity).getItem().getType() != Material.AIR) {
            ItemFrame frame = (ItemFrame) entity;
            frame.setRotation(frame.getRotation().rotateClockwise());
            server.print("rotated " + frame.getId() + " to " + frame.getRotation());
        } else if (entity instanceof LeashHitch) {
            remove(entity);
        }
    }

    /**
     * A hit: a frame drops its item, an armor stand or end crystal breaks; other hanging things
     * break through a HangingBreakByEntityEvent.
     */
    private void damage(Entity entity, Entity damager) {
        boolean frameWithItem = entity instanceof ItemFrame && ((ItemFrame) entity).getItem().getType() != Material.AIR;
        if (frameWithItem || entity instanceof ArmorStand || entity instanceof EnderCrystal) {
            if (fire(new EntityDamageByEntityEvent(damager, entity))) {
                if (frameWithItem) {
                    server.print("dropped " + ((ItemFrame) entity).getItem().getType() + " from " + entity.getId());
                    ((ItemFrame) entity).setItem(null);
                } else {
                    remove(entity);
                }
            }
        } else if (fire(new HangingBreakByEntityEvent((Hanging) entity, damager))) {
            remove(entity);
        }
    }

    /**
     * If allowed, the block becomes air and what hangs on it breaks unless that is cancelled.
     */
    private void breakBlock(Player player, Block block) {
        if (!fire(new BlockBreakEvent(block, player))) {
            return;
        }
        block.setType(Material.AIR);
        for (Entity entity : block.getWorld().getEntities()) {
            if (entity instanceof Hanging && entity.getLocation().getBlock().getRelative(((Hanging) entity).getAttachedFace()).equals(block)
                    && fire(new HangingBreakEvent((Hanging) entity, HangingBreakEvent.RemoveCause.PHYSICS))) {
                remove(entity);
            }
        }
    }

    /**
     * Extending pushes the row of blocks in front (at most 12) one further; retracting pulls the
     * block two steps out next to the piston.
     */
    private void piston(Block piston, BlockFace face, boolean extend) {
        List<Block> blocks = new ArrayList<>();
        if (extend) {
            for (Block b = piston.getRelative(face); b.getType() != Material.AIR && blocks.size() < 12; b = b.getRelative(face)) {
                blocks.add(b);
            }
            if (fire(new BlockPistonExtendEvent(piston, blocks, face)) && !blocks.isEmpty()) {
                for (int i = blocks.size() - 1; i >= 0; i--) {
                    blocks.get(i).getRelative(face).setType(blocks.get(i).getType());
                }
                blocks.get(0).setType(Material.AIR);
            }
        } else {
            Block pulled = piston.getRelative(face, 2);
            if (pulled.getType() != Material.AIR) {
                blocks.add(pulled);
            }
            if (fire(new BlockPistonRetractEvent(piston, blocks, face)) && !blocks.isEmpty()) {
                piston.getRelative(face).setType(pulled.getType());
                pulled.setType(Material.AIR);
            }
        }
    }
}
