/*
 * Holds one protected painting with owner, world, block coordinates and facing; it matches FrameFP
 * field for field and is built by DataManager.loadPaintings.
 */
package ch.dragon252525.frameprotect.updater.oldFP;

import org.bukkit.block.BlockFace;

public class PaintingFP {
    
    private String owner;
    private String world;
    private int x,y,z;
    private BlockFace blockFace;
    
    public PaintingFP(String player,String worldName, int X, int Y, int Z, String face){
        owner = player;
        world = worldName;
        // The face text must be an exact BlockFace constant name; anything else throws
        // IllegalArgumentException while paintings are loaded.
        blockFace = BlockFace.valueOf(face);
        x=X;
        y=Y;
        z=Z;
    }
    
    public String getOwner(){
        return owner;
    }
    
    public void setOwner(String player){
        owner = player;
    }
    
    public void setFace(BlockFace face){
        blockFace= face;
    }
    
    public String getWorld(){
        return world;
    }
    public BlockFace getFace(){
        return blockFace;
    }
    public int getX(){
        return x;
    }
    public int getY(){
        return y;
    }
    public int getZ(){
        return z;
    }
}
