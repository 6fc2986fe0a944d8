package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;

/**
 * Stand-in for the game server's API: an entity hanging on the block behind it.
 */
public class Hanging extends Entity {

    private static final long serialVersionUID = 1L;

    private BlockFace facing = BlockFace.SOUTH;

    public Hanging(EntityType type, Location location) {
        super(type, location);
        assignId();
    }

    public BlockFace getFacing() {
        return facing;
    }

    public BlockFace getAttachedFace() {
        return facing.getOppositeFace();
    }

    /**
     * Always true here, while Bukkit may refuse a face unless force is set.
     */
    public boolean setFacingDirection(BlockFace face, boolean force) {
        facing = face;
        return true;
    }

    @Override
    protected String details() {
        return " " + facing;
    }
}
