package ch.dragon252525.frameProtect;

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
	 * Moves frames from the flat file into the frame manager, then deletes the file; entries whose
	 * world or frame is not loaded stay in it for the next import. Does nothing when MySQL is in use.
	 */
	public void fromOlderVersion() {
		if(fp.dm.useMySql) {
			return;
		}
		if(cfg.getConfig() == null) {
			return;
		}
		boolean skipped = false;
		for (String player : cfg.getConfig().getKeys(false)) {
			for(String id : cfg.getConfig().getConfigurationSection(player).getKeys(false)) {
				String b = player + "."+ id + ".";
				int x = cfg.getConfig().getInt(b + "x");
				int y = cfg.getConfig().getInt(b + "y");
				int z = cfg.getConfig().getInt(b + "z");
				World world = fp.getServer().getWorld(cfg.getConfig().getString(b + "world"));
				if (world == null) { skipped = true; continue; }
				ItemFrame frame = null;
				// Scans every entity in the world. The first item frame in the stored block wins,
				// and the facing comes from that live frame, not the file.
				for(Entity e : world.getEntities()) {
					if(e instanceof ItemFrame) {
						if(e.getLocation().getBlockY() == y && e.getLocation().getBlockX() == x && e.getLocation().getBlockZ() == z) {
							frame = ((ItemFrame) e);
							break;
						}
					}
				}
				if (frame == null) { skipped = true; continue; }
				FrameFP frameData = new FrameFP(player, world.getName(), x, y, z, frame.getFacing().name());
				fp.fm.addFrame(frameData);
				// An imported entry leaves the file, so the next import does not add it again.
				cfg.getConfig().set(player + "." + id, null);
			}
		}
		// Entries skipped above are kept in the file.
		if (skipped) cfg.saveConfig(); else cfg.removeFile();
	}
	public void fromOlderMySqlVersion() {
		// Runs once, because the flag is cleared below.
		if(fp.getConfig().getBoolean("do_not_change_this")) {
			List<FrameFP> frames = new ArrayList<FrameFP>();
			if(fp.dm.useMySql) {
				try {
					fp.dm.mysql.open();
					
					// Columns are read by position: 2 owner, 3 world, 4 to 6 x y z, 7 facing.
					ResultSet rs3 = fp.dm.mysql.query("SELECT * FROM fp_frames");
					while (rs3.next()) {
						String player = rs3.getString(2);
						String world = rs3.getString(3);
						int x = rs3.getInt(4);
						int y = rs3.getInt(5);
						int z = rs3.getInt(6);
						String face = rs3.getString(7);
						FrameFP frame = new FrameFP(player, world, x, y, z, face);
						frames.add(frame);
					}
					fp.dm.mysql.deleteTable("fp_frames");
					fp.dm.mysql.createTable();
				} catch (SQLException ex) {
					System.out.println(ex);
					// The frame list and the flag stay as they are, so the next start reads the table again.
					return;
				} finally {
					fp.dm.mysql.close();
				}
			}
			// Replaces the frame list, so it is empty if MySQL is off.
			fp.fm.frames = frames;
			fp.getConfig().set("do_not_change_this", false);
			fp.saveConfig();
		}		
	}
}
