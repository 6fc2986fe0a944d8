package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Stand-in for the game server's API: a hanging entity is about to break.
 */
public class HangingBreakEvent extends Event implements Cancellable {

    public enum RemoveCause {
        ENTITY, EXPLOSION, OBSTRUCTION, PHYSICS, DEFAULT
    }

    private final Hanging hanging;
    private final RemoveCause cause;

    public HangingBreakEvent(Hanging hanging, RemoveCause cause) {
        this.hanging = hanging;
        this.cause = cause;
    }

    public Hanging getEntity() {
        return hanging;
    }

    public RemoveCause getCause() {
        return cause;
    }
}
