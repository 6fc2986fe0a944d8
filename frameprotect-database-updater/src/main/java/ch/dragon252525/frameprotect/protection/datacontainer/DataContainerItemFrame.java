/*
 * Snapshots an item frame's position, the face it hangs on, the item it shows and that item's
 * rotation so the frame can be spawned again. spawn recreates the frame and reapplies the face,
 * item and rotation, and equals compares the position exactly along with those three values.
 */
package ch.dragon252525.frameprotect.protection.datacontainer;

import org.bukkit.Location;
import org.bukkit.Rotation;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

public class DataContainerItemFrame extends DataContainer {

	private static final long serialVersionUID = 1L;
	
	private BlockFace face;
    private Rotation rotation;
	private ItemStack itemstack;
	
	public DataContainerItemFrame(ItemFrame itemframe) {
		super(
				itemframe.getWorld().getName(),
				itemframe.getLocation().getX(),
				itemframe.getLocation().getY(),
				itemframe.getLocation().getZ()
				);
		this.face = itemframe.getFacing();
		this.itemstack = itemframe.getItem();
		this.rotation = itemframe.getRotation();
	}
	
	@Override
	public ItemFrame spawn() {
		ItemFrame itemframe = null;
		World world = getWorld();
		if(world != null) {
			// No yaw or pitch is passed here, because the frame's orientation is set from its
			// stored face on the next line.
			itemframe = (ItemFrame) world.spawnEntity(new Location(world, getX(), getY(), getZ()), EntityType.ITEM_FRAME);
			// Passing true as the force argument applies the face even where the frame could not
			// normally attach.
			itemframe.setFacingDirection(this.face, true);
			itemframe.setItem(this.itemstack);
			itemframe.setRotation(this.rotation);
		}
        return itemframe;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DataContainerItemFrame) {
			DataContainerItemFrame data = (DataContainerItemFrame) obj;
			// Face and rotation are enums, so they are compared with ==, while the item is
			// compared with ItemStack.equals.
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
					this.rotation == data.rotation
					&&
					this.itemstack.equals(data.itemstack)
				) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	// Misc
	public BlockFace getFace() {
		return this.face;
	}
}
