package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/**
 * Stand-in for the game server's API: an armor stand with its poses, equipment and flags. Empty
 * slots hold air.
 */
public class ArmorStand extends LivingEntity {

    private static final long serialVersionUID = 1L;

    private EulerAngle bodyPose = EulerAngle.ZERO;
    private EulerAngle headPose = EulerAngle.ZERO;
    /**
     * Each pose starts at zero here, while a new armor stand in the game has slightly angled arms
     * and legs.
     */
    private EulerAngle leftArmPose = EulerAngle.ZERO;
    private EulerAngle leftLegPose = EulerAngle.ZERO;
    private EulerAngle rightArmPose = EulerAngle.ZERO;
    private EulerAngle rightLegPose = EulerAngle.ZERO;
    private ItemStack boots = new ItemStack(Material.AIR);
    private ItemStack chestplate = new ItemStack(Material.AIR);
    private ItemStack helmet = new ItemStack(Material.AIR);
    private ItemStack itemInHand = new ItemStack(Material.AIR);
    private ItemStack leggings = new ItemStack(Material.AIR);
    private boolean arms;
    private boolean basePlate = true;
    private boolean gravity = true;
    private boolean small;
    private boolean visible = true;
    private boolean marker;

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
        assignId();
    }

    public EulerAngle getBodyPose() { return bodyPose; }
    public void setBodyPose(EulerAngle pose) { bodyPose = pose; }
    public EulerAngle getHeadPose() { return headPose; }
    public void setHeadPose(EulerAngle pose) { headPose = pose; }
    public EulerAngle getLeftArmPose() { return leftArmPose; }
    public void setLeftArmPose(EulerAngle pose) { leftArmPose = pose; }
    public EulerAngle getLeftLegPose() { return leftLegPose; }
    public void setLeftLegPose(EulerAngle pose) { leftLegPose = pose; }
    public EulerAngle getRightArmPose() { return rightArmPose; }
    public void setRightArmPose(EulerAngle pose) { rightArmPose = pose; }
    public EulerAngle getRightLegPose() { return rightLegPose; }
    public void setRightLegPose(EulerAngle pose) { rightLegPose = pose; }

    public ItemStack getBoots() { return boots; }
    public void setBoots(ItemStack item) { boots = item; }
    public ItemStack getChestplate() { return chestplate; }
    public void setChestplate(ItemStack item) { chestplate = item; }
    public ItemStack getHelmet() { return helmet; }
    public void setHelmet(ItemStack item) { helmet = item; }
    public ItemStack getItemInHand() { return itemInHand; }
    public void setItemInHand(ItemStack item) { itemInHand = item; }
    public ItemStack getLeggings() { return leggings; }
    public void setLeggings(ItemStack item) { leggings = item; }

    public boolean hasArms() { return arms; }
    public void setArms(boolean arms) { this.arms = arms; }
    public boolean hasBasePlate() { return basePlate; }
    public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public boolean isSmall() { return small; }
    public void setSmall(boolean small) { this.small = small; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isMarker() { return marker; }
    public void setMarker(boolean marker) { this.marker = marker; }
}
