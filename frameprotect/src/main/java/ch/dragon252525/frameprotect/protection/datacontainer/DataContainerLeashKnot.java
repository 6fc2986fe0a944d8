/*
 * Records a leash knot's facing, yaw, pitch, custom name and 1.9 flags, and spawn rebuilds an
 * equal knot at a supplied location. The constructor and spawn use the same version checks, so a
 * value gated behind 1.8 or 1.9 is applied only if it was read. equals compares every stored
 * field.
 */
package ch.dragon252525.frameprotect.protection.datacontainer;

import ch.dragon252525.frameprotect.util.Tools;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LeashHitch;

public class DataContainerLeashKnot extends DataContainer {

  private static final long serialVersionUID = 1L;

  /**
   * Unlike the other fields this one is not final, but only the constructor assigns it.
   */
  private BlockFace face;
  private final float yaw;
  private final float pitch;
  private final boolean isGlowing;
  private final boolean isInvulnerable;
  private final boolean isCustomNameVisible;
  private final String customName;

  public DataContainerLeashKnot(LeashHitch leashHitch) {
    face = leashHitch.getFacing();

    yaw = leashHitch.getLocation().getYaw();
    pitch = leashHitch.getLocation().getPitch();
    if (Tools.isBukkitVersionGreaterOrEqual("1.8")) {
      customName = leashHitch.getCustomName();
      isCustomNameVisible = leashHitch.isCustomNameVisible();
    } else {
      customName = null;
      isCustomNameVisible = false;
    }

    if (Tools.isBukkitVersionGreaterOrEqual("1.9")) {
      isGlowing = leashHitch.isGlowing();
      isInvulnerable = leashHitch.isInvulnerable();
    } else {
      isInvulnerable = false;
      isGlowing = false;
    }
  }

  @Override
  public LeashHitch spawn(Location location) {
    LeashHitch leashHitch = (LeashHitch) location.getWorld().spawnEntity(location, EntityType.LEASH_HITCH);
    // Facing is forced before the rotation is set. The teleport that follows changes only yaw and
    // pitch, because it starts from the knot's own current location.
    leashHitch.setFacingDirection(face, true);
    // getLocation() returns a copy, so the rotation has to be applied by teleporting
    Location rotated = leashHitch.getLocation();
    rotated.setYaw(yaw);
    rotated.setPitch(pitch);
    leashHitch.teleport(rotated);

    if (Tools.isBukkitVersionGreaterOrEqual("1.8")) {
      leashHitch.setCustomName(customName);
      leashHitch.setCustomNameVisible(isCustomNameVisible);
    }

    if (Tools.isBukkitVersionGreaterOrEqual("1.9")) {
      leashHitch.setGlowing(isGlowing);
      leashHitch.setInvulnerable(isInvulnerable);
    }

    return leashHitch;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof DataContainerLeashKnot) {
      DataContainerLeashKnot data = (DataContainerLeashKnot) obj;
      // Yaw and pitch are compared with float ==, so 0.0f and -0.0f compare equal, while any tiny
      // drift makes the snapshots differ.
      return face == data.face 
          && pitch == data.pitch 
          && yaw == data.yaw 
          && isGlowing == data.isGlowing
          && isInvulnerable == data.isInvulnerable 
          && isCustomNameVisible == data.isCustomNameVisible
          && (customName == null ? null == data.customName : customName.equals(data.customName));
    } else {
      return false;
    }
  }
}
