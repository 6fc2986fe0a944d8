/*
 * Records where a painting, item frame or armor stand sits as a world name plus x, y and z, in a
 * serializable form, and is the base of the snapshots for those three entity types. byEntity picks
 * the subclass from the entity's type, each subclass captures its own extra state, and spawn later
 * rebuilds the entity from it.
 */
package ch.dragon252525.frameprotect.protection.datacontainer;

import ch.dragon252525.frameprotect.updater.FrameProtect;

import java.io.Serializable;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Painting;

public abstract class DataContainer implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String world;
	private double x, y, z;
	
	public DataContainer(String world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	// Location
	public String getWorldName() {
		return this.world;
	}
	
	public World getWorld() {
		// The world is looked up by its stored name on every call, so this is null when the server
		// has no world of that name.
		return FrameProtect.getInstance().getServer().getWorld(this.world);
	}
	
	public double getX() {
		return this.x;
	}
	
	public double getY() {
		return this.y;
	}
	
	public double getZ() {
		return this.z;
	}
	
	public static DataContainer byEntity(Entity ent) {
		switch (ent.getType()) {
		case PAINTING:
			return new DataContainerPainting((Painting)ent);
		case ITEM_FRAME:
			return new DataContainerItemFrame((ItemFrame)ent);
		case ARMOR_STAND:
			return new DataContainerArmorStand((ArmorStand)ent);
		default:
			// Any other entity type yields null rather than a snapshot, so callers must check the
			// result.
			return null;
		}
	}
	
	public Location getLocation() {
		// Null when the world cannot be resolved.
		return getWorld() == null ? null : new Location(getWorld(), x, y, z);
	}
	
	@Override
	public abstract boolean equals(Object obj);
	
	public abstract Object spawn();
}
