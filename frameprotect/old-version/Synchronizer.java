/*
 * Rebuilds the plugin's frame and painting collections from the lists held in storage, unless a
 * requested reset is handled first. synchronize calls cleanUp only when the reset flag is set, and
 * a true result skips the reload.
 */
package ch.dragon252525.frameProtect;

import java.util.List;

public class Synchronizer {

    FrameProtect fp;

    public Synchronizer(final FrameProtect plugin) {
        this.fp = plugin;
    }

    public void synchronize() {
        boolean bool = false;
        // With MySQL in use, cleanUp empties both collections and returns true, so no stored
        // entries are loaded back.
        if (this.fp.dm.reset) {
            bool = this.cleanUp();
        }
        if (!bool) {
            final List<FrameFP> restFrames = this.fp.dm.framesInStorage;
            final List<PaintingFP> restPaintings = this.fp.dm.paintingsInStorage;
            // Clearing first means the loops below rebuild both collections from the stored lists
            // alone.
            this.fp.fm.clear();
            this.fp.pm.clear();
            for (final FrameFP frame : restFrames) {
                this.fp.fm.addFrame(frame);
            }
            for (final PaintingFP painting : restPaintings) {
                this.fp.pm.addPainting(painting);
            }
        }
    }

    public boolean cleanUp() {
        if (this.fp.dm.useMySql) {
            System.out.print("[FrameProtect] Resetting database.");
            this.fp.fm.clear();
            this.fp.pm.clear();
            // Sets resetDataBase to false, saves it and reloads the config, so the stored setting
            // no longer asks for a reset.
            this.fp.getConfig().set("resetDataBase", false);
            this.fp.saveConfig();
            this.fp.dm.loadConfig();
            return true;
        } else {
            // Without MySQL nothing is reset, and synchronize reloads from storage as usual.
            return false;
        }
    }
}
