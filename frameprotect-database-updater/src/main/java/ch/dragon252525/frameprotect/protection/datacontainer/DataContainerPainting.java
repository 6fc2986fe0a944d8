/*
 * Snapshots a painting's position, the face it hangs on and its artwork so the painting can be
 * spawned again. spawn recreates the painting and reapplies the face and art, and equals requires
 * an exact match on all of these values.
 */
package ch.dragon252525.frameprotect.protection.datacontainer;

import org.bukkit.Art;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Painting;

public class DataContainerPainting extends DataContainer {

	private static final long serialVersionUID = 1L;
	
	private BlockFace face;
	private Art art;
	
	public DataContainerPainting(Painting painting) {
		super(
			painting.getWorld().getName(),
			painting.getLocation().getX(),
			painting.getLocation().getY(),
			painting.getLocation().getZ()
		);
		this.face = painting.getFacing();
		this.art = painting.getArt();
	}
	
	@Override
	public Painting spawn() {
		Painting painting = null;
		World world = getWorld();
		if(world != null) {
			painting = (Painting) world.spawnEntity(new Location(world, getX(), getY(), getZ()), EntityType.PAINTING);
			// Passing true forces this face even where the painting could not normally hang.
			painting.setFacingDirection(this.face, true);
			// The art is also set with force, so it is applied even if the picture would not fit
			// the surrounding space.
			painting.setArt(this.art, true);
		}
        return painting;
	}
	
	// Misc
	public BlockFace getFace() {
		return this.face;
	}

	public Art getArt() {
		return this.art;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DataContainerPainting) {
			DataContainerPainting data = (DataContainerPainting) obj;
			if(
					getWorldName().toString().equals(data.getWorldName())
					&&
					getX() == data.getX()
					&&
					getY() == data.getY()
					&&
					getZ() == data.getZ()
					&&
					this.face == data.face
					&&
					this.art == data.art
				) {
				return true;
			}
			return false;
		}
		return false;
	}
}
