/*
 * An axis-aligned box of whole blocks around a centre block, held as block coordinates plus a
 * reach in each of six directions. isInRegion tests whether a location falls inside it.
 */
package ch.dragon252525.frameprotect.protection;

import org.bukkit.Location;
import org.bukkit.World;

public class ProtectionRegion {
	private World world;
	private int x;
	private int y;
	private int z;
	private int expansionUp;
	private int expansionDown;
	private int expansionNorth;
	private int expansionEast;
	private int expansionSouth;
	private int expansionWest;

	public ProtectionRegion(Location location, int expansionUp, int expansionDown, int expansionNorth,
			int expansionEast, int expansionSouth, int expansionWest) {
		world = location.getWorld();
		x = location.getBlockX();
		y = location.getBlockY();
		z = location.getBlockZ();
		this.expansionUp = expansionUp;
		this.expansionDown = expansionDown;
		this.expansionNorth = expansionNorth;
		this.expansionEast = expansionEast;
		this.expansionSouth = expansionSouth;
		this.expansionWest = expansionWest;
	}

	/**
	 * Bounds are inclusive and north is -Z and west is -X; centre x=10 with west 2 and east 1
	 * covers x 8 to 11. Worlds are compared by reference.
	 */
	public boolean isInRegion(Location loc) {
		if (loc.getWorld() == world && loc.getBlockY() >= y - expansionDown && loc.getBlockY() <= y + expansionUp
				&& loc.getBlockX() >= x - expansionWest && loc.getBlockX() <= x + expansionEast
				&& loc.getBlockZ() >= z - expansionNorth && loc.getBlockZ() <= z + expansionSouth) {
			return true;
		} else {
			return false;
		}
	}
}
