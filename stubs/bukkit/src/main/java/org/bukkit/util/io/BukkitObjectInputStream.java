package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Stand-in for the game server's API: reads what BukkitObjectOutputStream wrote. Classes are
 * looked up by the caller's class loader, so a plugin reads its own classes.
 */
public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        // No ConfigurationSerializable resolving here, unlike Bukkit's.
        super(in);
    }
}
