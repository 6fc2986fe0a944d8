package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for the game server's API: one block position of a world. Blocks at the same position
 * are equal.
 */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face, 1);
    }

    public Block getRelative(BlockFace face, int distance) {
        return new Block(world, x + face.getModX() * distance, y + face.getModY() * distance, z + face.getModZ() * distance);
    }

    /**
     * Only obsidian and bedrock give BLOCK, and nothing gives BREAK here, unlike Bukkit, where the
     * reaction depends on the block and many blocks break.
     */
    public PistonMoveReaction getPistonMoveReaction() {
        Material type = getType();
        return type == Material.OBSIDIAN || type == Material.BEDROCK ? PistonMoveReaction.BLOCK : PistonMoveReaction.MOVE;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Block)) {
            return false;
        }
        Block other = (Block) obj;
        return world == other.world && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }
}
