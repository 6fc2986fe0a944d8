package org.bukkit.entity;

import org.bukkit.Art;
import org.bukkit.Location;

/**
 * Stand-in for the game server's API: a painting.
 */
public class Painting extends Hanging {

    private static final long serialVersionUID = 1L;

    private Art art = Art.KEBAB;

    public Painting(Location location) {
        super(EntityType.PAINTING, location);
    }

    public Art getArt() {
        return art;
    }

    public boolean setArt(Art art) {
        return setArt(art, false);
    }

    /**
     * Always true, while Bukkit refuses art that doesn't fit unless forced.
     */
    public boolean setArt(Art art, boolean force) {
        this.art = art;
        return true;
    }

    @Override
    protected String details() {
        return super.details() + " art=" + art;
    }
}
