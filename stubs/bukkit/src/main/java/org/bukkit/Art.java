package org.bukkit;

/**
 * Stand-in for the game server's API: painting motifs with their size in blocks.
 */
public enum Art {
    KEBAB(1, 1), AZTEC(1, 1), POOL(2, 1), COURBET(2, 1), WANDERER(1, 2), GRAHAM(1, 2), BUST(2, 2),
    FIGHTERS(4, 2), SKELETON(4, 3), DONKEYKONG(4, 3), POINTER(4, 4), PIGSCENE(4, 4);

    private final int width;
    private final int height;

    Art(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getBlockWidth() {
        return width;
    }

    public int getBlockHeight() {
        return height;
    }
}
