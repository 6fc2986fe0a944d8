package org.bukkit.event;

/**
 * Stand-in for the game server's API: something that happened, handed to the listeners. Events that implement
 * Cancellable may be cancelled by them.
 */
public abstract class Event {

    private boolean cancelled;

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
