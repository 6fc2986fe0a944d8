package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Stand-in for the game server's API: a player hangs something up.
 */
public class HangingPlaceEvent extends Event implements Cancellable {

    private final Hanging hanging;
    private final Player player;

    public HangingPlaceEvent(Hanging hanging, Player player) {
        this.hanging = hanging;
        this.player = player;
    }

    public Hanging getEntity() {
        return hanging;
    }

    public Player getPlayer() {
        return player;
    }
}
