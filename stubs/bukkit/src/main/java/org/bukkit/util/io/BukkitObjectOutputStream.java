package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the game server's API: Java serialization of plugin data, items included (the
 * stand-in's items are serializable).
 */
public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        // Unlike Bukkit, no replaceObject.
        super(out);
    }
}
