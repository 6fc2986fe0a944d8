package ch.dragon252525.frameprotect.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Effects shown to players.
 */
public class ReflectionHelper {

    /**
     * Strikes a harmless lightning at the location, so the player sees where it is.
     */
    public static void sendLightning(Player player, Location location) {
        // This throws NullPointerException if the location has no world.
        location.getWorld().strikeLightningEffect(location);
    }
}
