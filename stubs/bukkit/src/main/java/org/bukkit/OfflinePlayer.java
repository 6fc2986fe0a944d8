package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for the game server's API: a player who may be offline.
 */
public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();

    boolean hasPlayedBefore();
}
