package org.bukkit;

/**
 * Stand-in for the game server's API: a few block and item types.
 */
public enum Material {
    AIR, STONE, DIRT, GLASS, OBSIDIAN, BEDROCK, SLIME_BLOCK, DIAMOND, APPLE, ARMOR_STAND, END_CRYSTAL
}
