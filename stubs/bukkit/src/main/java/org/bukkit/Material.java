package org.bukkit;

/**
 * Stand-in for the game server's API: a few block and item types.
 */
public enum Material {
    AIR, STONE, DIRT, GRASS, WOOD, GLASS, OBSIDIAN, BEDROCK, SLIME_BLOCK, PISTON_BASE, DIAMOND, APPLE, MAP,
    ARMOR_STAND, END_CRYSTAL, ITEM_FRAME, PAINTING, LEASH
}
