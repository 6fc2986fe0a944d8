package org.bukkit.entity;

/**
 * Stand-in for the game server's API: the entity kinds the stand-in knows.
 */
public enum EntityType {
    ITEM_FRAME, PAINTING, LEASH_HITCH, ARMOR_STAND, ENDER_CRYSTAL, PLAYER, ZOMBIE, ARROW
}
