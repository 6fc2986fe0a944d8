/*
 * Immutable pair of a click's timestamp and location, set once in the constructor and only read
 * afterwards.
 */
package ch.dragon252525.frameprotect.util;

import org.bukkit.Location;

/**
 * When and where a player clicked.
 */
public class ClickInfo {

    private final long timestamp;
    private final Location location;

    public ClickInfo(long timestamp, Location location) {
        this.timestamp = timestamp;
        this.location = location;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Location getLocation() {
        return location;
    }
}
