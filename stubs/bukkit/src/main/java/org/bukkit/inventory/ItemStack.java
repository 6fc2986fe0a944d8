package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;

/**
 * Stand-in for the game server's API: a number of items of one type.
 */
public class ItemStack implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Material type;
    private final int amount;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && ((ItemStack) obj).type == type && ((ItemStack) obj).amount == amount;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + amount;
    }
}
