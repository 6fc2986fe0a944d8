package org.bukkit.block;

/**
 * Stand-in for the game server's API: what a piston does to a block.
 */
public enum PistonMoveReaction {
    MOVE, BREAK, BLOCK
}
