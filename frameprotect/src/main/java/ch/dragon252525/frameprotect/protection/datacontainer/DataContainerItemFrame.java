/*
 * Snapshots an item frame's facing, rotation, displayed item, custom name and 1.9 flags. spawn
 * uses them to put back an equal frame at a given location, and equals tells whether two snapshots
 * match. Values behind a failing version check are stored as null or false and are never applied.
 */
package ch.dragon252525.frameprotect.protection.datacontainer;

import ch.dragon252525.frameprotect.util.Tools;

import org.bukkit.Location;
import org.bukkit.Rotation;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

public class DataContainerItemFrame extends DataContainer {

  private static final long serialVersionUID = 1L;
  private final BlockFace face;
  private final Rotation rotation;
  private final ItemStack itemstack;
  private final boolean isGlowing;
  private final boolean isInvulnerable;
  private final boolean isCustomNameVisible;
  private final String customName;

  public DataContainerItemFrame(ItemFrame itemframe) {
    // The facing is the block face the frame hangs on; spawn reapplies it, and getFace exposes it.
    face = itemframe.getFacing();
    itemstack = itemframe.getItem();
    rotation = itemframe.getRotation();

    if (Tools.isBukkitVersionGreaterOrEqual("1.8")) {
      customName = itemframe.getCustomName();
      isCustomNameVisible = itemframe.isCustomNameVisible();
    } else {
      customName = null;
      isCustomNameVisible = false;
    }

    if (Tools.isBukkitVersionGreaterOrEqual("1.9")) {
      isGlowing = itemframe.isGlowing();
      isInvulnerable = itemframe.isInvulnerable();
    } else {
      isInvulnerable = false;
      isGlowing = false;
    }

  }

  @Override
  public ItemFrame spawn(Location location) {
    ItemFrame itemframe = (ItemFrame) location.getWorld().spawnEntity(location, EntityType.ITEM_FRAME);
    // The true argument forces the facing even if the frame could not normally hang that way at
    // the spawned location.
    itemframe.setFacingDirection(face, true);
    itemframe.setItem(itemstack);
    itemframe.setRotation(rotation);

    if (Tools.isBukkitVersionGreaterOrEqual("1.8")) {
      itemframe.setCustomName(customName);
      itemframe.setCustomNameVisible(isCustomNameVisible);
    }

    if (Tools.isBukkitVersionGreaterOrEqual("1.9")) {
      itemframe.setInvulnerable(isInvulnerable);
      itemframe.setGlowing(isGlowing);
    }

    return itemframe;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof DataContainerItemFrame) {
      DataContainerItemFrame data = (DataContainerItemFrame) obj;
      // Facing and rotation are enums, so == is enough; the item is compared with
      // ItemStack.equals, and a null custom name matches only another null.
      return this.face == data.face && this.rotation == data.rotation && this.itemstack.equals(data.itemstack)
          && isGlowing == data.isGlowing && isInvulnerable == data.isInvulnerable
          && isCustomNameVisible == data.isCustomNameVisible
          && (customName == null ? null == data.customName : customName.equals(data.customName));
    }

    return false;
  }

  /**
   * Returns the facing captured in the constructor, the same value that spawn applies.
   */
  public BlockFace getFace() {
    return face;
  }
}
