/*
 * Holds the painting list that DataManager.loadPaintings replaces through the package-visible
 * field; getPaintings hands out that same list rather than a copy.
 */
package ch.dragon252525.frameprotect.updater.oldFP;

import ch.dragon252525.frameprotect.updater.FrameProtect;

import java.util.ArrayList;
import java.util.List;

public class PaintingManager {
    
    FrameProtect fp;
    protected List<PaintingFP> paintings = new ArrayList<PaintingFP>();
    
    public PaintingManager(FrameProtect plugin) {
        fp= plugin;
    }
    
    public List<PaintingFP> getPaintings() {
        return paintings;
    }
}
