package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the game server's API: a player. The server keeps one object for each player who
 * ever joined, online or not.
 */
public class Player extends LivingEntity implements CommandSender, OfflinePlayer {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean playedBefore;
    private boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    private transient boolean online;

    public Player(String name, boolean playedBefore) {
        super(EntityType.PLAYER, null);
        this.name = name;
        this.playedBefore = playedBefore;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * A permission set for this player wins over the plugins' defaults.
     */
    @Override
    public boolean hasPermission(String node) {
        Boolean value = permissions.get(node.toLowerCase());
        return value != null ? value : Bukkit.getServer().getPluginManager().getPermissionDefault(node, op);
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node.toLowerCase(), value);
    }

    @Override
    public void sendMessage(String message) {
        // Prints to the console with colour codes removed instead of sending to a client.
        Bukkit.getServer().print("[to " + name + "] " + message.replaceAll("§.", ""));
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Does nothing here, while Bukkit resends the player's inventory to their client.
     */
    public void updateInventory() {
        // Nothing to send: the stand-in has no clients.
    }
}
