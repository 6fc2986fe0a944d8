package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Rotation;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the game server's API: an item frame; an empty one holds air.
 */
public class ItemFrame extends Hanging {

    private static final long serialVersionUID = 1L;

    private ItemStack item = new ItemStack(Material.AIR);
    private Rotation rotation = Rotation.NONE;

    public ItemFrame(Location location) {
        super(EntityType.ITEM_FRAME, location);
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * Keeps the given stack itself at its full amount, while Bukkit stores a copy of a single
     * item.
     */
    public void setItem(ItemStack item) {
        this.item = item == null ? new ItemStack(Material.AIR) : item;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    @Override
    protected String details() {
        return super.details() + " item=" + item.getType() + " rotation=" + rotation;
    }
}
