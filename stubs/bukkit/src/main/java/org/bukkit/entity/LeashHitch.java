package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Stand-in for the game server's API: a leash knot on a fence.
 */
public class LeashHitch extends Hanging {

    private static final long serialVersionUID = 1L;

    public LeashHitch(Location location) {
        super(EntityType.LEASH_HITCH, location);
    }
}
