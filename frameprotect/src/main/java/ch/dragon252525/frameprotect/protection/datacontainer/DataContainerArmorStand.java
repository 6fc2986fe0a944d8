/*
 * Captures an armor stand's equipment, six limb and body poses, display flags, custom name and
 * rotation so that an equal stand can be recreated later. The constructor reads every value from a
 * live ArmorStand. spawn creates a fresh ARMOR_STAND entity at the given location and writes the
 * stored values back. equals compares two snapshots field by field. Values the server may not
 * support are read and applied only when Tools.isBukkitVersionGreaterOrEqual passes for 1.8, 1.8.7
 * or 1.9; otherwise fixed defaults are stored and never applied.
 */
package ch.dragon252525.frameprotect.protection.datacontainer;

import ch.dragon252525.frameprotect.util.SerializableAngle;
import ch.dragon252525.frameprotect.util.Tools;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class DataContainerArmorStand extends DataContainer {

  /**
   * Deserializing data written under a different value of this constant throws
   * InvalidClassException, so changing it makes stored armor stand snapshots unreadable.
   */
  private static final long serialVersionUID = 2L;

  /**
   * Poses are kept as SerializableAngle copies of the EulerAngle values and turned back into
   * EulerAngle only in spawn.
   */
  private final SerializableAngle bodyPose;
  private final ItemStack boots;
  private final ItemStack chestplate;
  private final SerializableAngle headPose;
  private final ItemStack helmet;
  private final ItemStack itemInHand;
  private final SerializableAngle leftArmPose;
  private final SerializableAngle leftLegPose;
  private final ItemStack leggings;
  private final SerializableAngle rightArmPose;
  private final SerializableAngle rightLegPose;

  private final boolean hasArms;
  private final boolean hasBasePlate;
  private final boolean hasGravity;
  private final boolean isSmall;
  private final boolean isVisible;
  private final boolean isMarker;
  private final boolean isCollidable;
  private final boolean isGlowing;
  private final boolean isInvulnerable;
  private final boolean isCustomNameVisible;

  private final String customName;

  /**
   * Only the rotation is stored; the position always comes from the Location handed to spawn.
   */
  private final float yaw;
  private final float pitch;

  /**
   * Needed because getItemInHand and setItemInHand are deprecated Bukkit calls.
   */
  @SuppressWarnings("deprecation")
  public DataContainerArmorStand(ArmorStand armorstand) {
    bodyPose = new SerializableAngle(armorstand.getBodyPose());
    boots = armorstand.getBoots();
    chestplate = armorstand.getChestplate();
    headPose = new SerializableAngle(armorstand.getHeadPose());
    helmet = armorstand.getHelmet();
    itemInHand = armorstand.getItemInHand();
    leftArmPose = new SerializableAngle(armorstand.getLeftArmPose());
    leftLegPose = new SerializableAngle(armorstand.getLeftLegPose());
    leggings = armorstand.getLeggings();
    rightArmPose = new SerializableAngle(armorstand.getRightArmPose());
    rightLegPose = new SerializableAngle(armorstand.getRightLegPose());

    hasArms = armorstand.hasArms();
    hasBasePlate = armorstand.hasBasePlate();
    hasGravity = armorstand.hasGravity();
    isSmall = armorstand.isSmall();
    isVisible = armorstand.isVisible();

    yaw = armorstand.getLocation().getYaw();
    pitch = armorstand.getLocation().getPitch();

    // When this check fails, the name is null and the name tag is hidden, and spawn never applies
    // them because the same check guards the setters.
    if (Tools.isBukkitVersionGreaterOrEqual("1.8")) {
      customName = armorstand.getCustomName();
      isCustomNameVisible = armorstand.isCustomNameVisible();
    } else {
      customName = null;
      isCustomNameVisible = false;
    }

    if (Tools.isBukkitVersionGreaterOrEqual("1.8.7"))
      isMarker = armorstand.isMarker();
    else
      isMarker = false;

    // When this check fails, isCollidable defaults to true while the other two flags default to
    // false; equals still compares these defaults, but spawn leaves the new stand's own values as
    // they are.
    if (Tools.isBukkitVersionGreaterOrEqual("1.9")) {
      isInvulnerable = armorstand.isInvulnerable();
      isCollidable = armorstand.isCollidable();
      isGlowing = armorstand.isGlowing();
    } else {
      isInvulnerable = false;
      isCollidable = true;
      isGlowing = false;
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public ArmorStand spawn(Location location) {
    // spawnEntity returns a plain Entity, and the cast holds because ARMOR_STAND is the type
    // requested.
    ArmorStand armorstand = (ArmorStand) location.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);
    // getLocation() returns a copy, so the rotation has to be applied by teleporting
    Location rotated = armorstand.getLocation();
    rotated.setYaw(yaw);
    rotated.setPitch(pitch);
    armorstand.teleport(rotated);

    armorstand.setArms(hasArms);
    armorstand.setBasePlate(hasBasePlate);
    armorstand.setGravity(hasGravity);
    armorstand.setSmall(isSmall);
    armorstand.setVisible(isVisible);

    armorstand.setBodyPose(bodyPose.toEulerAngle());
    armorstand.setBoots(boots);
    armorstand.setChestplate(chestplate);
    armorstand.setHeadPose(headPose.toEulerAngle());
    armorstand.setHelmet(helmet);
    armorstand.setItemInHand(itemInHand);
    armorstand.setLeftArmPose(leftArmPose.toEulerAngle());
    armorstand.setLeftLegPose(leftLegPose.toEulerAngle());
    armorstand.setLeggings(leggings);
    armorstand.setRightArmPose(rightArmPose.toEulerAngle());
    armorstand.setRightLegPose(rightLegPose.toEulerAngle());

    // Each version check here matches the one in the constructor, so a value is written only if it
    // was also read.
    if (Tools.isBukkitVersionGreaterOrEqual("1.8")) {
      armorstand.setCustomName(customName);
      armorstand.setCustomNameVisible(isCustomNameVisible);
    }
    if (Tools.isBukkitVersionGreaterOrEqual("1.8.7")) {
      armorstand.setMarker(isMarker);
    }

    if (Tools.isBukkitVersionGreaterOrEqual("1.9")) {
      armorstand.setInvulnerable(isInvulnerable);
      armorstand.setCollidable(isCollidable);
      armorstand.setGlowing(isGlowing);

    }

    return armorstand;
  }

  @Override
  public boolean equals(Object obj) {
    // Any object that is not a DataContainerArmorStand, including null, yields false.
    if (obj instanceof DataContainerArmorStand) {
      DataContainerArmorStand data = (DataContainerArmorStand) obj;
      // Floats are compared with ==, so a yaw of 90.0f and one of 90.0001f count as different; the
      // custom name matches only when both names are null or the strings are equal.
      return bodyPose.equals(data.bodyPose) && boots.equals(data.boots) && chestplate.equals(data.chestplate)
          && headPose.equals(data.headPose) && helmet.equals(data.helmet) && itemInHand.equals(data.itemInHand)
          && leftArmPose.equals(data.leftArmPose) && leftLegPose.equals(data.leftLegPose)
          && leggings.equals(data.leggings) && rightArmPose.equals(data.rightArmPose)
          && rightLegPose.equals(data.rightLegPose) && hasArms == data.hasArms && hasBasePlate == data.hasBasePlate
          && hasGravity == data.hasGravity && isSmall == data.isSmall && isVisible == data.isVisible
          && isMarker == data.isMarker && isCollidable == data.isCollidable && isGlowing == data.isGlowing
          && isInvulnerable == data.isInvulnerable && isCustomNameVisible == data.isCustomNameVisible
          && (customName == null ? null == data.customName : customName.equals(data.customName)) && yaw == data.yaw
          && pitch == data.pitch;
    }
    return false;
  }

}
