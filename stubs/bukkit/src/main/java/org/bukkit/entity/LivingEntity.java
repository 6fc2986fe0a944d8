package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Stand-in for the game server's API: a mob, armor stand or player.
 */
public class LivingEntity extends Entity {

    private static final long serialVersionUID = 1L;

    private boolean collidable = true;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }
}
