/*
 * Holds the frame list that DataManager and Importer assign or append to through the
 * package-visible field; getFrames returns that same list object, not a copy.
 */
package ch.dragon252525.frameprotect.updater.oldFP;

import ch.dragon252525.frameprotect.updater.FrameProtect;

import java.util.ArrayList;
import java.util.List;

public class FrameManager {
    
    FrameProtect fp;
    protected List<FrameFP> frames = new ArrayList<FrameFP>();
    
    public FrameManager(FrameProtect plugin) {
        fp= plugin;
    }
    
    public List<FrameFP> getFrames() {
        return frames;
    }
}
