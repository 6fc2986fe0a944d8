/*
 * Reads frame and painting protections from the older storage into the lists held by fp.fm and
 * fp.pm, either from two YAML save files or from the fp_frames and fp_paintings tables, depending
 * on the useMySql setting. start() fixes the call order. updateSaveFiles first rewrites three-part
 * keys so the loaders can read a fourth part. loadFrames then sets the frame list, the two
 * Importer steps may add to it or replace it, and loadPaintings fills the painting list last.
 */
package ch.dragon252525.frameprotect.updater.oldFP;

import ch.dragon252525.frameprotect.updater.FrameProtect;
import ch.dragon252525.frameprotect.updater.newFP.ConfigAccessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataManager {

    FrameProtect fp;
    public boolean reset = false;
    private ConfigAccessor cfg, cfg2;
    public int configVersion;
        
    public DataManager(FrameProtect plugin){
        fp = plugin;
        cfg = new ConfigAccessor(fp, "saves/frames.dat");
        cfg2 = new ConfigAccessor(fp, "saves/paintings.dat");
    }
    
    public void start() {
        updateSaveFiles();
        loadFrames();
        // Runs after loadFrames because it appends to the list loadFrames just assigned; if it ran
        // earlier, its frames would be thrown away.
        fp.imp.fromOlderVersion();
        // When its flag is set, this assigns a new frame list and discards whatever the two
        // previous steps put there.
        fp.imp.fromOlderMySqlVersion();
        loadPaintings();
    }
    
    public void loadFrames(){
        List<FrameFP> list = new ArrayList<FrameFP>();

        if(!FrameProtect.getInstance().getConfiguration().useMySql()) {
            cfg.reloadConfig();
            for(String world : cfg.getConfig().getKeys(false)){
                for(String sLoc : cfg.getConfig().getConfigurationSection(world).getKeys(false)){
                    // Keys have the form x!y!z!FACE with the owner as value; for example
                    // "10!64!-3!NORTH" gives x 10, y 64, z -3 and face NORTH. A key with fewer
                    // than four parts throws here, which is why start() runs updateSaveFiles
                    // first.
                    String[] locs = sLoc.split("!");
                    String owner = cfg.getConfig().getString(world+"."+sLoc);
                    int x = Integer.parseInt(locs[0]);
                    int y = Integer.parseInt(locs[1]);
                    int z = Integer.parseInt(locs[2]);
                    String  face = locs[3];
                    FrameFP frame = new FrameFP(owner,world,x,y,z,face);
                    list.add(frame);   
                }
            }
        } else {
            try {
                ResultSet rs = FrameProtect.getInstance().getFPDatabase().executeQuery("SELECT * FROM fp_frames");
                while (rs.next()) {
                    // Columns are read by position, one to six: owner, world, x, y, z, face.
                    String owner = rs.getString(1);
                    String world = rs.getString(2);
                    int x = rs.getInt(3);
                    int y = rs.getInt(4);
                    int z = rs.getInt(5);
                    String  face = rs.getString(6);
                    FrameFP frame = new FrameFP(owner,world,x,y,z,face);
                    list.add(frame);
                }
            } catch (SQLException e) {
                // Stops the update before anything is written, rather than converting part of the list.
                throw new IllegalStateException(e);
            }
        }
        // The list is replaced, not merged, so frames added before this call are lost.
        fp.fm.frames = list;  
    }
    
    /**
     * Converts entries of the older layout, where the key held only x!y!z and the value held
     * FACE!owner. For key "1!2!3" with value "EAST!someone" it writes key "1!2!3!EAST" with value
     * "someone" and deletes the old key. Keys that already have four parts are left alone, and
     * both files are saved even when nothing changed.
     */
    public void updateSaveFiles() {
        cfg.reloadConfig();
        for(String world : cfg.getConfig().getKeys(false)){
            for(String sLoc : cfg.getConfig().getConfigurationSection(world).getKeys(false)){
                String[] locs = sLoc.split("!");
                if(locs.length == 3) {
                    // A value without a '!' has no second part, so reading the owner throws
                    // ArrayIndexOutOfBoundsException.
                    String[] faceAndOwner = cfg.getConfig().getString(world+"."+sLoc).split("!");
                    String owner = faceAndOwner[1];
                    String face = faceAndOwner[0];
                    String newLocs = sLoc+"!"+face;
                    cfg.getConfig().set(world+"."+newLocs, owner);
                    // Setting null removes the old key from the configuration.
                    cfg.getConfig().set(world+"."+sLoc, null);
                }
            }
        }
        cfg.saveConfig();
    
        cfg2.reloadConfig();
        for(String world : cfg2.getConfig().getKeys(false)){
            for(String sLoc : cfg2.getConfig().getConfigurationSection(world).getKeys(false)){
                String[] locs = sLoc.split("!");
                // Same rewrite as above, applied to the painting file.
                if(locs.length == 3) {
                    String[] faceAndOwner = cfg2.getConfig().getString(world+"."+sLoc).split("!");
                    String owner = faceAndOwner[1];
                    String face = faceAndOwner[0];
                    String newLocs = sLoc+"!"+face;
                    cfg2.getConfig().set(world+"."+newLocs, owner);
                    cfg2.getConfig().set(world+"."+sLoc, null);
                }
            }
        }
        cfg2.saveConfig();
    }
    
    /**
     * Uses the same two sources and key format as loadFrames, reading paintings.dat or
     * fp_paintings, and the result replaces fp.pm.paintings.
     */
    public void loadPaintings(){
        List<PaintingFP> list = new ArrayList<PaintingFP>();

        if(!FrameProtect.getInstance().getConfiguration().useMySql()) {
            cfg2.reloadConfig();
            for(String world : cfg2.getConfig().getKeys(false)){
                for(String sLoc : cfg2.getConfig().getConfigurationSection(world).getKeys(false)){
                    String[] locs = sLoc.split("!");
                    String owner = cfg2.getConfig().getString(world+"."+sLoc);
                    int x = Integer.parseInt(locs[0]);
                    int y = Integer.parseInt(locs[1]);
                    int z = Integer.parseInt(locs[2]);
                    String face = locs[3];
                    PaintingFP painting = new PaintingFP(owner,world,x,y,z,face);
                    list.add(painting);   
                }
            }
        } else {
            try {
                ResultSet rs = FrameProtect.getInstance().getFPDatabase().executeQuery("SELECT * FROM fp_paintings");
                while (rs.next()) {
                        String owner = rs.getString(1);
                        String world = rs.getString(2);
                        int x = rs.getInt(3);
                        int y = rs.getInt(4);
                        int z = rs.getInt(5);
                        String face = rs.getString(6);
                        PaintingFP painting = new PaintingFP(owner,world,x,y,z,face);
                        list.add(painting);
                }
            } catch (SQLException e) {
                // Stops the update before anything is written, rather than converting part of the list.
                throw new IllegalStateException(e);
            }
        }
        fp.pm.paintings = list;  
    }
 }
