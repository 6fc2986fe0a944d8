/*
 * A concrete box class; WorldEdit's Selection is an interface with other shapes.
 */
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for WorldEdit (no registry serves it): a player's box of blocks.
 */
public class Selection {

    private final World world;
    private final Location minimum;
    private final Location maximum;

    public Selection(World world, Location minimum, Location maximum) {
        this.world = world;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public World getWorld() {
        return world;
    }

    public Location getMinimumPoint() {
        return minimum;
    }

    public Location getMaximumPoint() {
        return maximum;
    }
}
