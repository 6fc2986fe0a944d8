package org.bukkit;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.Painting;

/**
 * Stand-in for the game server's API: a flat world, stone below y=64 and air above, with the blocks
 * set since and its entities. Saved with Java serialization when the server stops.
 */
public class World implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final UUID uid;
    private final Map<String, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private transient Map<String, Chunk> chunks;
    private transient Set<String> unloadedChunks;

    public World(String name) {
        this.name = name;
        this.uid = UUID.randomUUID();
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    /**
     * The entities in loaded chunks.
     */
    public List<Entity> getEntities() {
        return entities.stream().filter(e -> isChunkLoaded(e.getLocation().getBlockX() >> 4, e.getLocation().getBlockZ() >> 4))
                .collect(Collectors.toList());
    }

    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
        return getEntities().stream().filter(cls::isInstance).map(cls::cast).collect(Collectors.toList());
    }

    /**
     * Every entity, also those in unloaded chunks.
     */
    public List<Entity> getAllEntities() {
        return entities;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        entities.forEach(e -> e.setWorld(this));
    }

    public boolean isChunkLoaded(int x, int z) {
        // In this stub every chunk counts as loaded until setChunkLoaded marks it unloaded,
        // whereas Bukkit reports only chunks the server has actually loaded.
        return unloadedChunks == null || !unloadedChunks.contains(x + "," + z);
    }

    public void setChunkLoaded(int x, int z, boolean loaded) {
        if (unloadedChunks == null) {
            unloadedChunks = new HashSet<>();
        }
        if (loaded) {
            unloadedChunks.remove(x + "," + z);
        } else {
            unloadedChunks.add(x + "," + z);
        }
    }

    public Chunk getChunkAt(int x, int z) {
        if (chunks == null) {
            chunks = new HashMap<>();
        }
        return chunks.computeIfAbsent(x + "," + z, k -> new Chunk(this, x, z));
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, y < 64 ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity;
        switch (type) {
        case ITEM_FRAME:
            entity = new ItemFrame(location);
            break;
        case PAINTING:
            entity = new Painting(location);
            break;
        case LEASH_HITCH:
            entity = new LeashHitch(location);
            break;
        case ARMOR_STAND:
            entity = new ArmorStand(location);
            break;
        case ENDER_CRYSTAL:
            entity = new EnderCrystal(location);
            break;
        // Only these five types can be spawned here, whereas Bukkit also spawns mobs and other
        // entity types.
        default:
            throw new IllegalArgumentException("Cannot spawn " + type);
        }
        entities.add(entity);
        return entity;
    }

    public void strikeLightningEffect(Location location) {
        // Only prints a line here, whereas Bukkit shows a harmless lightning effect to players and
        // returns the strike.
        Bukkit.getServer().print(String.format("lightning at %s %d %d %d", name, location.getBlockX(), location.getBlockY(), location.getBlockZ()));
    }
}
