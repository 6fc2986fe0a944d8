package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Stand-in for the game server's API: something shot, with who shot it.
 */
public class Projectile extends Entity {

    private static final long serialVersionUID = 1L;

    private final Object shooter;

    public Projectile(EntityType type, Location location, Object shooter) {
        super(type, location);
        this.shooter = shooter;
    }

    public Object getShooter() {
        return shooter;
    }
}
