package org.bukkit.event.block;

/**
 * Stand-in for the game server's API: what a player did with the mouse.
 */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR
}
