package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Stand-in for the game server's API: a player right-clicks an entity.
 */
public class PlayerInteractEntityEvent extends Event implements Cancellable {

    private final Player player;
    private final Entity clicked;

    public PlayerInteractEntityEvent(Player player, Entity clicked) {
        this.player = player;
        this.clicked = clicked;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getRightClicked() {
        return clicked;
    }
}
