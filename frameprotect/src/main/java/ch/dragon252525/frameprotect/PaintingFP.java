/*
 * Holds one protected painting: the owner's name, world name, block coordinates and the face it
 * points to. The face comes in as an enum name through BlockFace.valueOf, so an unknown name
 * throws IllegalArgumentException.
 */
package ch.dragon252525.frameProtect;

import org.bukkit.block.BlockFace;

public class PaintingFP {
	private String owner;
	private String world;
	private int x;
	private int y;
	private int z;
	private BlockFace blockFace;

	public PaintingFP(String player, String worldName, int X, int Y, int Z, String face) {
		owner = player;
		world = worldName;
		blockFace = BlockFace.valueOf(face);
		x = X;
		y = Y;
		z = Z;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String player) {
		owner = player;
	}
	public void setFace(BlockFace face) {
		blockFace = face;
	}
	public String getWorld() {
		return world;
	}
	public BlockFace getFace() {
		return blockFace;
	}	
	public int getX() {
		return x;
	}	
	public int getY() {
		return y;
	}	
	public int getZ() {
		return z;
	}
}
