/*
 * Holds the owner's name for a frame, along with its world name and block coordinates. Only the
 * owner can change after construction.
 */
package ch.dragon252525.frameProtect;

import ch.dragon252525.frameprotect.FrameProtect;

public class OldFrameFP {

    FrameProtect fp;
    String owner;
    String world;
    int x;
    int y;
    int z;

    /**
     * Stores each argument as given, with no checks, so null names are kept.
     */
    public OldFrameFP(final String player,
            final String worldName,
            final int X,
            final int Y,
            final int Z,
            final FrameProtect plugin) {
        this.fp = plugin;
        this.owner = player;
        this.world = worldName;
        this.x = X;
        this.y = Y;
        this.z = Z;
    }

    public String getOwner() {
        return this.owner;
    }

    /**
     * This is the only setter. World and coordinates stay as constructed, so a different position
     * needs a new instance.
     */
    public void setOwner(final String player) {
        this.owner = player;
    }

    public String getWorld() {
        return this.world;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }
}
