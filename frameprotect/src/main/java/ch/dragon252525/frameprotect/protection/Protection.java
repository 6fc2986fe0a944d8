/*
 * Records a protected entity (item frame, painting, leash knot, armor stand or end crystal) with
 * an owner id, member ids, a location and a data container that can spawn the entity again. From
 * these values it works out two block regions when first asked and caches them. Outside this
 * package, instances come from the nested builder, which either copies type, uuid, location and
 * data from a live entity or takes them one by one, then checks every required field. setLocation
 * clears both cached regions so they are worked out again from the new location. Owner and member
 * checks turn a Player into an integer id through the plugin's player controller.
 */
package ch.dragon252525.frameprotect.protection;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.protection.datacontainer.DataContainer;
import ch.dragon252525.frameprotect.protection.datacontainer.DataContainerItemFrame;
import ch.dragon252525.frameprotect.protection.datacontainer.DataContainerPainting;
import ch.dragon252525.frameprotect.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class Protection {
	private String uuid;
	/**
	 * -1 means no owner has been set yet, and build() rejects a protection in that state.
	 */
	private int ownerId;
	private Location location;
	/**
	 * Members are stored as player ids; getMembers hands out this same list, so changes made by
	 * callers show up here.
	 */
	private List<Integer> memberIds = new ArrayList<>();
	private DataContainer data;
	private ProtectionType type;
	/**
	 * Cached result of getProtectionRegion; null until it is first computed and again after
	 * setLocation.
	 */
	private ProtectionRegion protectedRegion;
	/**
	 * Cached result of getProtectedBlocks; it follows the same null and reset rules as
	 * protectedRegion.
	 */
	private ProtectionRegion protectedBlocks;

	Protection() {
		ownerId = -1;
	}

	public String getUuid() {
		return uuid;
	}

	public ProtectionType getType() {
		return type;
	}

	public int getOwner() {
		return ownerId;
	}

	public void setOwner(int id) {
		ownerId = id;
	}

	public List<Integer> getMembers() {
		return memberIds;
	}

	public void addMember(int id) {
		if (!memberIds.contains(id)) {
			memberIds.add(id);
		}
	}

	public void setData(DataContainer data) {
		this.data = data;
	}

	public DataContainer getData() {
		return data;
	}

	/**
	 * Compares the stored owner id with the id the player controller gives for this player.
	 */
	public boolean isOwner(Player player) {
		return ownerId == FrameProtect.getInstance().getPlayerController().getPlayer(player).getId();
	}

	public boolean isMember(Player player) {
		return memberIds.contains(FrameProtect.getInstance().getPlayerController().getPlayer(player).getId());
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Hands the stored location to the data container, which spawns the entity; the type of the
	 * returned object depends on the container.
	 */
	public Object respawn() {
		return data.spawn(location);
	}

	/**
	 * Computed only when blockPlacingOverThingsProtected() is false or
	 * verifyPistonMovementProtected() is true, and nothing is cached; otherwise the cached value
	 * is returned, which is null if it was never computed.
	 */
	public ProtectionRegion getProtectionRegion() {
		if ((FrameProtect.getInstance().getConfiguration()
				.blockPlacingOverThingsProtected() == false
				|| FrameProtect.getInstance().getConfiguration().verifyPistonMovementProtected())
				&& protectedRegion == null) {
			// A type not listed here leaves the region null.
			switch (type) {
			case LEASH_KNOT:
			case ARMOR_STAND:
			case END_CRYSTAL:
				// Covers the entity's block and the one above it, so two blocks in height.
				protectedRegion = new ProtectionRegion(location, 1, 0, 0, 0, 0, 0);
				break;
			case PAINTING:
				DataContainerPainting paintingData = (DataContainerPainting) getData();
				// Every direction starts at 0, so a width or height that is not matched below adds
				// nothing in that axis.
				Map<BlockFace, Integer> faces = new HashMap<BlockFace, Integer>();
				faces.put(BlockFace.UP, 0);
				faces.put(BlockFace.DOWN, 0);
				faces.put(BlockFace.NORTH, 0);
				faces.put(BlockFace.EAST, 0);
				faces.put(BlockFace.SOUTH, 0);
				faces.put(BlockFace.WEST, 0);
				BlockFace left = Tools.getFaceLeft(paintingData.getFace());
				BlockFace right = Tools.getFaceRight(paintingData.getFace());
				// The extensions are added on the faces Tools gives as left and right of the
				// painting's facing; for width 4, 2 blocks left + 1 centre + 1 right = 4 blocks.
				switch (paintingData.getArt().getBlockWidth()) {
				case 2:
					faces.put(left, 1);
					break;
				case 4:
					faces.put(left, 2);
					faces.put(right, 1);
					break;
				}
				// For height 4, 1 block up + centre + 2 down = 4 blocks; for height 2, only 1
				// block below is added.
				switch (paintingData.getArt().getBlockHeight()) {
				case 2:
					faces.put(BlockFace.DOWN, 1);
					break;
				case 3:
					faces.put(BlockFace.UP, 1);
					faces.put(BlockFace.DOWN, 1);
					break;
				case 4:
					faces.put(BlockFace.UP, 1);
					faces.put(BlockFace.DOWN, 2);
					break;
				}
				// ProtectionRegion takes its expansions in the order up, down, north, east, south,
				// west.
				protectedRegion = new ProtectionRegion(location, faces.get(BlockFace.UP),
						faces.get(BlockFace.DOWN), faces.get(BlockFace.NORTH), faces.get(BlockFace.EAST),
						faces.get(BlockFace.SOUTH), faces.get(BlockFace.WEST));
				break;
			case ITEM_FRAME:
				protectedRegion = new ProtectionRegion(location, 0, 0, 0, 0, 0, 0);
				break;
			}
		}
		return protectedRegion;
	}

	/**
	 * Built only when protectBlocksProtected() is true; these are the blocks the entity rests on
	 * or hangs from, not the entity's own space.
	 */
	public ProtectionRegion getProtectedBlocks() {
		if (FrameProtect.getInstance().getConfiguration().protectBlocksProtected() && protectedBlocks == null) {
			Block block = location.getBlock();
			switch (type) {
			case ITEM_FRAME:
				// The block against the side opposite the frame's facing, which is the block the
				// frame hangs on.
				Location loc = block.getRelative(((DataContainerItemFrame) getData()).getFace().getOppositeFace())
						.getLocation();
				protectedBlocks = new ProtectionRegion(loc, 0, 0, 0, 0, 0, 0);
				break;
			case LEASH_KNOT:
			case ARMOR_STAND:
			case END_CRYSTAL:
				// Starts one block below the entity and extends up 1, so it covers the supporting
				// block and the entity's own block.
				loc = block.getRelative(BlockFace.DOWN).getLocation();
				protectedBlocks = new ProtectionRegion(loc, 1, 0, 0, 0, 0, 0);
				break;
			case PAINTING:
				DataContainerPainting paintingData = (DataContainerPainting) getData();
				// Same size rules as getProtectionRegion, but centred on the wall block behind the
				// painting.
				loc = block.getRelative(paintingData.getFace().getOppositeFace()).getLocation();
				Map<BlockFace, Integer> faces = new HashMap<BlockFace, Integer>();
				faces.put(BlockFace.UP, 0);
				faces.put(BlockFace.DOWN, 0);
				faces.put(BlockFace.NORTH, 0);
				faces.put(BlockFace.EAST, 0);
				faces.put(BlockFace.SOUTH, 0);
				faces.put(BlockFace.WEST, 0);
				BlockFace left = Tools.getFaceLeft(paintingData.getFace());
				BlockFace right = Tools.getFaceRight(paintingData.getFace());
				switch (paintingData.getArt().getBlockWidth()) {
				case 2:
					faces.put(left, 1);
					break;
				case 4:
					faces.put(left, 2);
					faces.put(right, 1);
					break;
				}
				switch (paintingData.getArt().getBlockHeight()) {
				case 2:
					faces.put(BlockFace.DOWN, 1);
					break;
				case 3:
					faces.put(BlockFace.UP, 1);
					faces.put(BlockFace.DOWN, 1);
					break;
				case 4:
					faces.put(BlockFace.UP, 1);
					faces.put(BlockFace.DOWN, 2);
					break;
				}
				protectedBlocks = new ProtectionRegion(loc, faces.get(BlockFace.UP), faces.get(BlockFace.DOWN),
						faces.get(BlockFace.NORTH), faces.get(BlockFace.EAST), faces.get(BlockFace.SOUTH),
						faces.get(BlockFace.WEST));
				break;
			}
		}
		return protectedBlocks;
	}

	public static ProtectionBuilder newProtection() {
		return new ProtectionBuilder();
	}

	public static ProtectionBuilder newProtection(Entity entity) {
		return new ProtectionBuilder(entity);
	}

	/**
	 * Both caches are cleared so the next getter call recomputes its region from the new location.
	 */
	public void setLocation(Location location) {
		this.location = location;
		protectedBlocks = null;
		protectedRegion = null;
	}

	public static class ProtectionBuilder {
		/**
		 * Every setter changes this one instance, and build returns it as it is, so calls made
		 * after build still change the returned protection.
		 */
		private Protection protection = new Protection();

		private ProtectionBuilder(Entity entity) {
			// Fills everything except the owner, which must still be set before build.
			protection.type = ProtectionType.byEntityType(entity.getType());
			protection.uuid = entity.getUniqueId().toString();
			protection.location = entity.getLocation();
			protection.data = DataContainer.byEntity(entity);
		}

		private ProtectionBuilder() {
		}

		public ProtectionBuilder type(ProtectionType type) {
			protection.type = type;
			return this;
		}

		public ProtectionBuilder uuid(String uuid) {
			protection.uuid = uuid;
			return this;
		}

		public ProtectionBuilder location(Location location) {
			protection.location = location;
			return this;
		}

		public ProtectionBuilder data(DataContainer data) {
			protection.data = data;
			return this;
		}

		public ProtectionBuilder owner(OfflinePlayer player) {
			// Stores the id the player controller gives for this player.
			protection.ownerId = FrameProtect.getInstance().getPlayerController().getPlayer(player).getId();
			return this;
		}

		public ProtectionBuilder owner(int playerId) {
			protection.ownerId = playerId;
			return this;
		}

		/**
		 * Fields are checked in a fixed order, and only the first missing one is reported.
		 */
		public Protection build() throws ProtectionBuilderException {
			if (protection.type == null) {
				throw new ProtectionBuilderException("type not set");
			}
			if (protection.uuid == null) {
				throw new ProtectionBuilderException("uuid not set");
			}
			if (protection.location == null) {
				throw new ProtectionBuilderException("location not set");
			}
			if (protection.ownerId == -1) {
				throw new ProtectionBuilderException("owner not set");
			}
			if (protection.data == null) {
				throw new ProtectionBuilderException("data not set");
			}
			return protection;
		}
	}

	@Override
	public String toString() {
		// Gives, for example, "<type name>, world [10.5, 64.0, -3.5]", with each coordinate
		// rounded to one decimal.
		return String.format("%s, %s [%.1f, %.1f, %.1f]", type.getName(), getWorld().getName(), getLocation().getX(),
				getLocation().getY(), getLocation().getZ());
	}
}
