/*
 * Keeps a painting's facing, artwork, custom name and 1.9 flags so that spawn can hang a matching
 * painting at a given location and equals can compare snapshots. Version-gated values default to
 * null or false when the server check fails, and spawn skips them under the same condition.
 */
package ch.dragon252525.frameprotect.protection.datacontainer;

import ch.dragon252525.frameprotect.util.Tools;

import org.bukkit.Art;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Painting;

public class DataContainerPainting extends DataContainer {

  private static final long serialVersionUID = 1L;

  private final BlockFace face;
  private final Art art;
  private final boolean isGlowing;
  private final boolean isInvulnerable;
  private final boolean isCustomNameVisible;
  private final String customName;

  public DataContainerPainting(Painting painting) {
    face = painting.getFacing();
    // Art is an enum, so it is stored as is and later compared by identity.
    art = painting.getArt();
    if (Tools.isBukkitVersionGreaterOrEqual("1.8")) {
      customName = painting.getCustomName();
      isCustomNameVisible = painting.isCustomNameVisible();
    } else {
      customName = null;
      isCustomNameVisible = false;
    }
    if (Tools.isBukkitVersionGreaterOrEqual("1.9")) {
      isGlowing = painting.isGlowing();
      isInvulnerable = painting.isInvulnerable();
    } else {
      isInvulnerable = false;
      isGlowing = false;
    }
  }

  @Override
  public Painting spawn(Location location) {
    Painting painting = (Painting) location.getWorld().spawnEntity(location, EntityType.PAINTING);
    painting.setFacingDirection(face, true);
    // Passing true forces the artwork even where it may not fit the space around the location.
    painting.setArt(art, true);

    if (Tools.isBukkitVersionGreaterOrEqual("1.8")) {
      painting.setCustomName(customName);
      painting.setCustomNameVisible(isCustomNameVisible);
    }

    if (Tools.isBukkitVersionGreaterOrEqual("1.9")) {
      painting.setGlowing(isGlowing);
      painting.setInvulnerable(isInvulnerable);
    }
    return painting;
  }

  /**
   * Both getters return values fixed in the constructor, and nothing in this class changes them
   * afterwards.
   */
  public BlockFace getFace() {
    return face;
  }

  public Art getArt() {
    return art;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof DataContainerPainting) {
      DataContainerPainting data = (DataContainerPainting) obj;
      // Enums are compared with ==. No yaw or pitch is stored, so two paintings that differ only
      // in rotation count as equal.
      return this.face == data.face && this.art == data.art && isGlowing == data.isGlowing
          && isInvulnerable == data.isInvulnerable && isCustomNameVisible == data.isCustomNameVisible
          && (customName == null ? null == data.customName : customName.equals(data.customName));
    }

    return false;
  }
}
