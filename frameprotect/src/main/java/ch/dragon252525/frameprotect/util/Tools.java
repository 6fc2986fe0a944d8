package ch.dragon252525.frameprotect.util;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.protection.ProtectionPlayer;

import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;

/**
 * Static helpers only.
 */
public class Tools {

    /**
     * Reads a file bundled in the plugin jar; a missing one is an IOException.
     */
    public static String getResourceFileAsString(String name) throws IOException {
        try (InputStream in = Tools.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("Resource not found: " + name);
            }
            return new String(ByteStreams.toByteArray(in), Charsets.UTF_8);
        }
    }

    /**
     * Example: "world [10, 64, -3]".
     */
    public static String getLocationString(Location location) {
        // Block coordinates are floored, so x 10.7 prints as 10 and z -3.2 as -4.
        return String.format("%s [%d, %d, %d]", location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * The face on the left of something facing the given way, e.g. WEST for NORTH.
     */
    public static BlockFace getFaceLeft(BlockFace face) {
        // Three right turns make one left turn. UP, DOWN and other faces come back unchanged.
        return getFaceRight(getFaceRight(getFaceRight(face)));
    }

    /**
     * The face on the right of something facing the given way, e.g. EAST for NORTH.
     */
    public static BlockFace getFaceRight(BlockFace face) {
        switch (face) {
        case NORTH:
            return BlockFace.EAST;
        case EAST:
            return BlockFace.SOUTH;
        case SOUTH:
            return BlockFace.WEST;
        case WEST:
            return BlockFace.NORTH;
        default:
            return face;
        }
    }

    public static boolean areLocationXYZEqual(Location a, Location b) {
        // Exact double comparison. World, yaw and pitch are ignored.
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ();
    }

    public static boolean isBukkitVersionGreaterOrEqual(String version) {
        // Both sides go through versionToLong, so "1.8.8-R0.1-SNAPSHOT" gives 1008008 and passes a
        // "1.8" check, which gives 1008000.
        return UpdateChecker.versionToLong(Bukkit.getBukkitVersion()) >= UpdateChecker.versionToLong(version);
    }

    /**
     * Example: "world;10.5;64.0;-3.5"; null stays null.
     */
    public static String serializeLocation(Location location) {
        if (location == null) {
            return null;
        }
        // Yaw and pitch are not written, so a deserialized location has 0 for both.
        return location.getWorld().getName() + ";" + location.getX() + ";" + location.getY() + ";" + location.getZ();
    }

    /**
     * Null stays null, as does a location whose world is not loaded.
     */
    public static Location deserializeLocation(String location) {
        if (location == null) {
            return null;
        }
        String[] parts = location.split(";");
        // Expects the four ';'-separated parts that serializeLocation writes, world name first.
        World world = Bukkit.getServer().getWorld(parts[0]);
        if (world == null) {
            return null;
        }
        return new Location(world, Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
    }

    /**
     * The last known name of a FrameProtect player, or null for an unknown id.
     */
    public static String getNameById(int id) {
        ProtectionPlayer player = FrameProtect.getInstance().getPlayerController().getPlayerById(id);
        return player == null ? null : player.getName();
    }
}
