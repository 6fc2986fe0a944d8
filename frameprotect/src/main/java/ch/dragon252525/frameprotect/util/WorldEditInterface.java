/*
 * Turns a player's WorldEdit selection into the objects or protections inside it by passing the
 * selection's world and corner points to the protection controller. isWorldeditEnabled looks the
 * plugin up by name, and getSelection casts that same lookup to WorldEditPlugin. So the other
 * methods need WorldEdit present, and the two list methods also need a selection.
 */
package ch.dragon252525.frameprotect.util;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.protection.Protection;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Reads players' selections from WorldEdit. WorldEdit's classes are only touched once
 * isWorldeditEnabled() said it is there.
 */
public class WorldEditInterface {

    private final FrameProtect frameProtect;

    public WorldEditInterface(FrameProtect frameProtect) {
        this.frameProtect = frameProtect;
    }

    public boolean isWorldeditEnabled() {
        // An installed but disabled WorldEdit counts as absent.
        Plugin plugin = frameProtect.getServer().getPluginManager().getPlugin("WorldEdit");
        return plugin != null && plugin.isEnabled();
    }

    private Selection getSelection(Player player) {
        return ((WorldEditPlugin) frameProtect.getServer().getPluginManager().getPlugin("WorldEdit")).getSelection(player);
    }

    public boolean playerHasSelection(Player player) {
        Selection selection = getSelection(player);
        // Worlds are compared by identity, so a selection made in another world counts as none.
        return selection != null && selection.getWorld() == player.getWorld();
    }

    public List<Entity> getObjectsInSelection(Player player, ProtectionType type) {
        Selection selection = getSelection(player);
        // The minimum and maximum points bound the area; with no selection this line throws, so
        // callers check playerHasSelection first.
        return frameProtect.getProtectionController().getObjectsInArea(selection.getWorld(), selection.getMinimumPoint(), selection.getMaximumPoint(), type);
    }

    public List<Protection> getProtectionsInSelection(Player player, ProtectionType type) {
        Selection selection = getSelection(player);
        return frameProtect.getProtectionController().getProtectionsInArea(selection.getWorld(), selection.getMinimumPoint(), selection.getMaximumPoint(), type);
    }
}
