package org.bukkit.entity;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for the game server's API: an entity with its UUID, position and name. Entities in
 * worlds get a short id (e1, e2, ...) for the console.
 */
public class Entity implements Serializable {

    private static final long serialVersionUID = 1L;

    private final EntityType type;
    private final UUID uuid = UUID.randomUUID();
    private int id;
    private transient World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private String customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean invulnerable;

    public Entity(EntityType type, Location location) {
        this.type = type;
        if (location != null) {
            teleport(location);
        }
    }

    protected void assignId() {
        id = Bukkit.getServer().nextEntityId();
    }

    public String getId() {
        return "e" + id;
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    /**
     * Always succeeds here, unlike Bukkit, where teleport returns false for a removed entity or
     * one carrying passengers.
     */
    public boolean teleport(Location location) {
        world = location.getWorld();
        x = location.getX();
        y = location.getY();
        z = location.getZ();
        yaw = location.getYaw();
        pitch = location.getPitch();
        return true;
    }

    /**
     * Compares the entities' positions, unlike Bukkit, which tests their bounding boxes grown by
     * dx, dy and dz.
     */
    public List<Entity> getNearbyEntities(double dx, double dy, double dz) {
        return world.getEntities().stream()
                .filter(e -> e != this && Math.abs(e.x - x) <= dx && Math.abs(e.y - y) <= dy && Math.abs(e.z - z) <= dz)
                .collect(Collectors.toList());
    }

    public void remove() {
        world.getAllEntities().remove(this);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * What the console's entities line shows beyond id, type, UUID and position.
     */
    protected String details() {
        return "";
    }

    @Override
    public String toString() {
        Location location = getLocation();
        return String.format("%s %s %s %s %d %d %d%s%s", getId(), type, uuid, world.getName(), location.getBlockX(), location.getBlockY(),
                location.getBlockZ(), details(), customName == null ? "" : " name=" + customName);
    }
}
