/*
 * Tracks two corners per player from //pos1 and //pos2; real WorldEdit also takes wand clicks and
 * non-cuboid shapes.
 */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for WorldEdit (no registry serves it): //pos1 and //pos2 set the corners of a player's
 * selection at the player's block.
 */
public class WorldEditPlugin extends JavaPlugin {

    private final Map<UUID, Location[]> corners = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players have selections.");
            return true;
        }
        Player player = (Player) sender;
        Location block = player.getLocation().getBlock().getLocation();
        // Every command name other than /pos1 sets the second corner.
        int corner = command.getName().equals("/pos1") ? 0 : 1;
        corners.computeIfAbsent(player.getUniqueId(), id -> new Location[2])[corner] = block;
        player.sendMessage(String.format("%s position set to (%d, %d, %d).", corner == 0 ? "First" : "Second",
                block.getBlockX(), block.getBlockY(), block.getBlockZ()));
        return true;
    }

    /**
     * The box between both corners, or null until both are set in one world.
     */
    public Selection getSelection(Player player) {
        Location[] set = corners.get(player.getUniqueId());
        if (set == null || set[0] == null || set[1] == null || set[0].getWorld() != set[1].getWorld()) {
            return null;
        }
        Location min = new Location(set[0].getWorld(), Math.min(set[0].getX(), set[1].getX()), Math.min(set[0].getY(), set[1].getY()), Math.min(set[0].getZ(), set[1].getZ()));
        Location max = new Location(set[0].getWorld(), Math.max(set[0].getX(), set[1].getX()), Math.max(set[0].getY(), set[1].getY()), Math.max(set[0].getZ(), set[1].getZ()));
        return new Selection(set[0].getWorld(), min, max);
    }
}
