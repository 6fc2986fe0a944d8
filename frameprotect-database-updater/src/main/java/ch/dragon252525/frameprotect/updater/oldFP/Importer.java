/*
 * Brings frames from two older layouts into fp.fm.frames. fromOlderVersion reads per-player
 * entries from frames.dat and looks for a matching item frame entity in the loaded world to get
 * its facing. fromOlderMySqlVersion reads the fp_frames table once, guarded by a config flag that
 * it clears afterwards. DataManager.start() calls them in that order, after loadFrames.
 */
package ch.dragon252525.frameprotect.updater.oldFP;

import ch.dragon252525.frameprotect.updater.FrameProtect;
import ch.dragon252525.frameprotect.updater.newFP.ConfigAccessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;

public class Importer {

    FrameProtect fp;
    private ConfigAccessor cfg;

    public Importer(FrameProtect plugin) {
        fp = plugin;
        cfg = new ConfigAccessor(fp, "frames.dat");
    }

    /**
     * Only for file storage; the old file is removed afterwards unless some entries matched no
     * frame (its world or chunk not loaded), so that a later run can take them.
     */
    public void fromOlderVersion() {
        if (FrameProtect.getInstance().getConfiguration().useMySql()) {
            return;
        }
        if (cfg.getConfig() == null) {
            return;
        }
        boolean skipped = false;
        for (String player : cfg.getConfig().getKeys(false)) {
            // The layout is player, then any child key, then x, y, z and world below it; for
            // example the path "someone.0." reads "someone.0.x".
            for (String i : cfg.getConfig().getConfigurationSection(player).getKeys(false)) {
                String path = player + "." + i + ".";
                int x = cfg.getConfig().getInt(path + "x");
                int y = cfg.getConfig().getInt(path + "y");
                int z = cfg.getConfig().getInt(path + "z");
                // An unknown or unloaded world name gives null, and the entry then counts as
                // skipped.
                World world = fp.getServer().getWorld(cfg.getConfig().getString(path + "world"));
                boolean found = false;
                if (world != null) {
                    // Every entity of the world is scanned for each entry, so the cost grows with
                    // entries times entities.
                    for (Entity ent : world.getEntities()) {
                        if (ent instanceof ItemFrame) {
                            // try to get the Itemframe
                            if (ent.getLocation().getBlockY() == y
                                    && ent.getLocation().getBlockX() == x
                                    && ent.getLocation().getBlockZ() == z) {
                                // The facing comes from the live entity because this older layout
                                // stores none; the first frame found at the block wins.
                                FrameFP frame = new FrameFP(player, world.getName(), x, y, z, ((ItemFrame) ent).getFacing().name());
                                fp.fm.frames.add(frame);
                                found = true;
                                break;
                            }
                        }
                    }
                }
                skipped |= !found;
            }
        }
        if (!skipped) {
            cfg.removeFile();
        }
    }

    public void fromOlderMySqlVersion() {
        // The flag is cleared at the end, so after one successful run this method does nothing.
        if (fp.getConfig().getBoolean("do_not_change_this")) {
            List<FrameFP> list = new ArrayList<FrameFP>();

            if (FrameProtect.getInstance().getConfiguration().useMySql()) {
                try {
                    ResultSet rs = FrameProtect.getInstance().getFPDatabase().executeQuery("SELECT * FROM fp_frames");
                    while (rs.next()) {
                        // Columns are read from two to seven, one position later than
                        // DataManager.loadFrames reads the same table.
                        String owner = rs.getString(2);
                        String world = rs.getString(3);
                        int x = rs.getInt(4);
                        int y = rs.getInt(5);
                        int z = rs.getInt(6);
                        String face = rs.getString(7);
                        FrameFP frame = new FrameFP(owner, world, x, y, z, face);
                        list.add(frame);
                    }
                } catch (SQLException e) {
                    // Stops the update before anything is written; the flag stays set.
                    throw new IllegalStateException(e);
                }
            }
            // The list is assigned even when file storage is used, in which case it is empty.
            fp.fm.frames = list;
            fp.getConfig().set("do_not_change_this", false);
            fp.saveConfig();
        }
    }
}
