package ch.dragon252525.frameprotect.protection.datacontainer;

import ch.dragon252525.frameprotect.FrameProtect;

import java.io.Serializable;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.Painting;

/**
 * Serializable snapshot of a hanging or standing entity, kept so that the entity can be spawned
 * again later with the same properties.
 */
public abstract class DataContainer implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * These coordinates are never assigned here; values come only from deserialized data and are
   * read by getLocation().
   */
  @Deprecated
  private String world;
  @Deprecated
  private double x;
  @Deprecated
  private double y;
  @Deprecated
  private double z;

  /**
   * Returns a DataContainer for the given entity.
   * @param ent the entity to store
   * @return the matching DataContainer, or null if the entity type is not supported
   */
  public static DataContainer byEntity(Entity ent) {
    // Any other entity type yields null, so callers must check the result before calling spawn.
    switch(ent.getType()) {
    case ITEM_FRAME:
      return new DataContainerItemFrame((ItemFrame) ent);
    case PAINTING:
      return new DataContainerPainting((Painting) ent);
    case ARMOR_STAND:
      return new DataContainerArmorStand((ArmorStand) ent);
    case LEASH_HITCH:
      return new DataContainerLeashKnot((LeashHitch) ent);
    case ENDER_CRYSTAL:
      return new DataContainerEndCrystal((EnderCrystal) ent);
    default:
      return null;
    }
  }

  /**
   * Spawns the protected entity.
   * 
   * @param loc
   *          - the location the entity should be spawned.
   * @return the entity spawned.
   */
  public abstract Object spawn(Location loc);

  @Override
  public abstract boolean equals(Object obj);

  /**
   * Returns null when no world with the stored name is loaded on this server.
   */
  @Deprecated
  public Location getLocation() {
    World w = FrameProtect.getInstance().getServer().getWorld(world);
    return w == null ? null : new Location(w, x, y, z);
  }
}
