/*
 * Keeps the in-memory list of protected paintings and mirrors each add and remove to fp.dm, so
 * storage follows the list. Records are tied to live Painting entities by block coordinates plus
 * facing, and every lookup scans either this list or a world's entity list in order. The list
 * itself is handed out by getPaintings, and clear empties it without touching storage.
 */
package ch.dragon252525.frameProtect;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;

public class PaintingManager {
	FrameProtect fp;
	/**
	 * getPaintings returns this same list, so callers see and can change it directly.
	 */
	protected List<PaintingFP> paintings = new ArrayList<PaintingFP>();

	public PaintingManager(FrameProtect plugin) {
		fp = plugin;
	}

	public void addPainting(PaintingFP painting) {
		paintings.add(painting);
		fp.dm.savePainting(painting);
	}
	/**
	 * ent must be a Painting, or the cast throws ClassCastException; the facing is kept by enum
	 * name, which PaintingFP turns back into a BlockFace.
	 */
	public void addPainting(Entity ent, String player) {
		Location loc = ent.getLocation();
		Painting itm = (Painting) ent;
		
		PaintingFP painting = new PaintingFP(player, ent.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), itm.getFacing().name());
		
		paintings.add(painting);
		fp.dm.savePainting(painting);
	}
	/**
	 * Returns true when another player's painting hangs on block: a record in a neighbouring block
	 * that faces away from block. For block (10,64,10), a record at (10,64,9) facing NORTH
	 * matches. Owner names compare ignoring case.
	 */
	public boolean isThereAPaintingOnThisBlockAndIsItNotOwnedByThisPlayer(Player p, Block block) {
		List<PaintingFP> list = getPaintings();
		
		Location loc1 = block.getRelative(BlockFace.NORTH).getLocation();
		Location loc2 = block.getRelative(BlockFace.EAST).getLocation();
		Location loc3 = block.getRelative(BlockFace.SOUTH).getLocation();
		Location loc4 = block.getRelative(BlockFace.WEST).getLocation();
		
		Location[] locs = new Location[] { loc1, loc2, loc3, loc4 };
		// side runs 1 to 4 in the same order as locs, pairing each neighbour with the face
		// pointing away from block.
		int side = 1;
		for(Location loc : locs) {
			for(PaintingFP f : list) {
				if(f.getOwner().equalsIgnoreCase(p.getName()) != true) {
					if (f.getWorld().equals(loc.getWorld().getName())) {
						if (f.getY() == loc.getBlockY()) {
							if (f.getX() == loc.getBlockX()) {
								if (f.getZ() == loc.getBlockZ()) {
									if(side == 1) {
										if(f.getFace() == BlockFace.NORTH) return true;
									}
									if(side == 2) {
										if(f.getFace() == BlockFace.EAST) return true;
									}
									if(side == 3) {
										if(f.getFace() == BlockFace.SOUTH) return true;
									}
									if(side == 4 ) {
										if(f.getFace() == BlockFace.WEST) return true;
									}
								}
							}
						}
					}
				}
			}
			side++;
		}
		return false;
	}		
	/**
	 * Compares world by reference and block coordinates only; facing is ignored, so any painting
	 * in that block counts.
	 */
	public boolean isThereAPainting(Location block) {
		List<Entity> list = block.getWorld().getEntities();
		for (Entity ent : list) {
			if ((ent instanceof Painting)) {
				Location loc = ent.getLocation();
				if (block.getWorld() == loc.getWorld()) {
					if (block.getBlockY() == loc.getBlockY()) {
						if (block.getBlockX() == loc.getBlockX()) {
							if (block.getBlockZ() == loc.getBlockZ()) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	public boolean isThereAPainting(PaintingFP painting) {
		// The record's world must be loaded for getWorld to return it.
		List<Entity> list = fp.getServer().getWorld(painting.getWorld()).getEntities();
		for (Entity ent : list) {
			if ((ent instanceof Painting)) {
				Location loc = ent.getLocation();
				if (painting.getWorld().equalsIgnoreCase(loc.getWorld().getName())) {
					if (painting.getY() == loc.getBlockY()) {
						if (painting.getX() == loc.getBlockX()) {
							if (painting.getZ() == loc.getBlockZ()) {
								if(painting.getFace() == ((Painting) ent).getFacing()) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	public void removePainting(Entity blk) {		
		PaintingFP painting = getPainting(blk);
		if (painting != null) {
			paintings.remove(painting);
			fp.dm.removePainting(painting);
		}
	}
	public List<PaintingFP> getPaintings() {
		return paintings;
	}
	public void clear() {
		paintings.clear();
	}	
	/**
	 * When no record matches, getPainting returns null and the exception from calling getOwner on
	 * it is caught, so null comes back.
	 */
	public String getOwner(Entity ent) {
		try {
			return getPainting(ent).getOwner();
		} catch(Exception e) {
		}
		return null;
	}
    /**
     * Returns the first record whose coordinates and facing equal the entity's; any entity that is
     * not a Painting gives null.
     */
    public PaintingFP getPainting(Entity ent) {
		if (ent instanceof Painting) {
			List<PaintingFP> paintingList = paintings;
			Location loc = ent.getLocation();
			for (PaintingFP painting : paintingList) {
				if (painting.getY() == loc.getBlockY()) {
					if (painting.getX() == loc.getBlockX()) {
						if (painting.getZ() == loc.getBlockZ()) {
							if(painting.getFace() == ((Painting) ent).getFacing()) {
								return painting;
							}
						}
					}
				}
			}
		}
		return null;
	}
	public boolean containsEntity(Entity ent) {
		if(getPainting(ent) == null) {
			return false;
		}
		else {
			return true;
		}
	}	
}
