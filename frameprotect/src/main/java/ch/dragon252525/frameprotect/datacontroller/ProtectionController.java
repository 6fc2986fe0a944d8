/*
 * Tracks the protections stored in a ProtectionModel and keeps a map from each protection to its
 * live entity. The checkProtections methods match stored UUIDs against the entities that are
 * present. A protection whose entity is missing from a loaded chunk is either removed or
 * respawned, depending on the configuration. A repeating task compares each mapped entity's data
 * and position with its stored protection and writes any changes to the model. The add and remove
 * calls update the map and the model together.
 */
package ch.dragon252525.frameprotect.datacontroller;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.datamodel.ProtectionModel;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.protection.Protection;
import ch.dragon252525.frameprotect.protection.ProtectionBuilderException;
import ch.dragon252525.frameprotect.protection.datacontainer.DataContainer;
import ch.dragon252525.frameprotect.util.ErrorLog;
import ch.dragon252525.frameprotect.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class ProtectionController extends Controller {
	/**
	 * Typed view of the superclass model, which the Controller constructor has already loaded.
	 */
	private ProtectionModel model;
	private int updateSchedulerTaskId = -1;
	/**
	 * Links protections to their live entities; it is filled by checkProtections and
	 * addProtection, and only these entries are compared by updateAllProtections.
	 */
	private Map<Protection, Entity> entities;
	
	public ProtectionController(FrameProtect frameProtect, DatabaseInterface db) {
		super(frameProtect, new ProtectionModel(frameProtect, db));
		model = (ProtectionModel)super.model;
		entities = new HashMap<>();
		// The map must exist before this call because checkProtections writes to it, and the model
		// is already loaded at this point.
		checkProtections();
	}

	@SuppressWarnings("deprecation")
	public void checkProtections() {
		checkProtections(false);
	}
	
	@SuppressWarnings("deprecation")
	public void checkProtections(boolean forceRemoval) {
		for (Protection prot : getProtections()) {
			boolean exists = false;
			// Runs a linear search over every entity in the protection's world for each stored
			// protection.
			for (Entity entity : new ArrayList<Entity>(prot.getWorld().getEntities())) {
				if (entity.getUniqueId().toString().equals(prot.getUuid())) {
					entities.put(prot, entity);
					exists = true;
					break;
				}
			}
			// A missing entity is acted on only if its chunk is loaded; see
			// handleDisappearedProtection.
			if (!exists) {
				handleDisappearedProtection(prot, forceRemoval);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void checkProtections(Chunk chunk) {
		for (Protection prot : getProtections()) {
			// Compares Chunk objects by reference, so only protections whose location resolves to
			// this same instance are checked.
			if (prot.getLocation().getChunk()!=chunk) continue;
			boolean exists = false;
			for (Entity entity : chunk.getEntities()) {
				if (entity.getUniqueId().toString().equals(prot.getUuid())) {
					entities.put(prot, entity);
					exists = true;
					break;
				}
			}
			if (!exists) {
				// Chunk checks never force removal, so the configuration alone decides between
				// removing and respawning.
				handleDisappearedProtection(prot, false);
			}
		}
	}
	
	private void handleDisappearedProtection(Protection prot, boolean forceRemoval) {
		Location loc = prot.getLocation();
		// An entity in an unloaded chunk is not listed by the world, so its absence proves
		// nothing; shifting block X and Z right by 4 gives chunk coordinates, e.g. X=37 gives
		// chunk 2 and X=-1 gives chunk -1.
		if (!prot.getWorld().isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4)) return;
		if (forceRemoval || !frameProtect.getConfiguration().respawnProtected()) {
			frameProtect.getLogger().warning(String.format("Removing disappeared %s at [%s].", prot.getType().getName(), Tools.getLocationString(loc)));
			removeProtection(prot);
			return;
		}
		try {
			// Spawns a replacement and builds a new protection from it with the old owner; the old
			// record is dropped and the new one is stored and linked to the new entity.
			Entity e = (Entity)prot.respawn();
			Protection np = Protection.newProtection(e).owner(prot.getOwner()).build();
			removeProtection(prot);
			addProtection(e, np);
			entities.put(np, e);
			frameProtect.getLogger().warning(String.format("Successfully respawend disappeared %s at [%s].", prot.getType().getName(), Tools.getLocationString(loc)));
		} catch (Exception | ProtectionBuilderException e) {
			frameProtect.getLogger().warning(String.format("Unable to respawn disappeared %s at [%s]. See error.log for more info.", prot.getType().getName(), Tools.getLocationString(loc)));
			ErrorLog log = frameProtect.getErrorLog();
			log.writeHeader("Unable to respawn disappeared "+prot.getType().getName()+".");
			log.write("> Type: " +prot.getType().getName());
			log.write("> UUID: " +prot.getUuid());
			log.write("> Location: " +Tools.getLocationString(loc));
			log.write("> Owner: "+prot.getOwner());
			
			log.writeException(e);
			log.writeFooter();
		}
	}
	
	/**
	 * Checks the given entity if it are protected.
	 * 
	 * @param entity Any entity.
	 * @return True/false.
	 */
	public boolean isProtected(Entity entity) {
		// Checks the model by the entity's UUID, not the entities map.
		return getProtectionByEntity(entity)!=null;
	}
	
	/**
	 * That checks if there is any protection in this location.
	 * 
	 * @param loc Location to check.
	 * @return True if there is a protection.
	 */
	public boolean isThereAProtection(Location loc) {
		// Linear in the number of protections; the first matching region ends the scan.
		for (Protection prot : model.getProtections()) {
			if (prot.getProtectionRegion().isInRegion(loc)) return true;
		}
		return false;
	}
	
	/**
	 * Gets all entities of the given type in the minLocation and maxLocation box.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public List<Entity> getObjectsInArea(World world, Location minLocation, Location maxLocation, ProtectionType type){
		// Bounds include the min corner and reach one block past the max corner, e.g. with min X 0
		// and max X 10, an entity at 10.5 passes and one at 11.2 does not; the raw cast makes the
		// typed list a List<Entity>.
		return (List) world.getEntitiesByClass(type.toEntityClass()).stream()
				.filter(entity -> entity.getType() == type.toEntityType())
				.filter(entity -> entity.getWorld() == world)
				.filter(entity -> entity.getLocation().getX() >= minLocation.getX())
				.filter(entity -> entity.getLocation().getX() <= maxLocation.getX()+1)
				.filter(entity -> entity.getLocation().getY() >= minLocation.getY())
				.filter(entity -> entity.getLocation().getY() <= maxLocation.getY()+1)
				.filter(entity -> entity.getLocation().getZ() >= minLocation.getZ())
				.filter(entity -> entity.getLocation().getZ() <= maxLocation.getZ()+1)
				.collect(Collectors.toList());
	}
	
	/**
	 * Gets all protections of the given type in the minLocation and maxLocation box.
	 */
	public List<Protection> getProtectionsInArea(World world, Location minLocation, Location maxLocation, ProtectionType type){
		// Same box test as getObjectsInArea, applied to stored protection locations instead of
		// live entities.
		return model.getProtections().stream()
				.filter(protection -> protection.getType() == type)
				.filter(protection -> protection.getWorld() == world)
				.filter(protection -> protection.getLocation().getX() >= minLocation.getX())
				.filter(protection -> protection.getLocation().getX() <= maxLocation.getX()+1)
				.filter(protection -> protection.getLocation().getY() >= minLocation.getY())
				.filter(protection -> protection.getLocation().getY() <= maxLocation.getY()+1)
				.filter(protection -> protection.getLocation().getZ() >= minLocation.getZ())
				.filter(protection -> protection.getLocation().getZ() <= maxLocation.getZ()+1)
				.collect(Collectors.toList());
	}
	
	/**
	 * This method check if there is any protected block in this location.
	 * 
	 * @param loc Location to check.
	 * @return True if there is any protected block.
	 */
	public boolean isThereAProtectedBlock(Location loc) {
		for (Protection prot : model.getProtections()) {
			// Unlike isThereAProtection, this tests only each protection's protected blocks.
			if (prot.getProtectedBlocks().isInRegion(loc)) return true;
		}
		return false;
	}
	
	/**
	 * Update all protections if the Item are changed or the entity are moved.
	 */
	public void updateAllProtections() {
		// Checks only the linked protections; a write to the model happens when the entity's data
		// container differs or Tools.areLocationXYZEqual reports a different position.
		for (Map.Entry<Protection, Entity> entry : entities.entrySet()) {
			Protection prot = entry.getKey();
			Entity e = entry.getValue();
			DataContainer dc = DataContainer.byEntity(e);
			if (!prot.getData().equals(dc) || !Tools.areLocationXYZEqual(prot.getLocation(), e.getLocation())) {
				prot.setData(dc);
				// Both data and location are refreshed, even if only one of them changed.
				prot.setLocation(e.getLocation());
				model.updateProtection(prot);
			}
		}
	}
	
	public void startUpdateScheduler() {
		// Uses the auto-save interval, in ticks, for both delay and period, e.g. 60 seconds gives
		// 1200 ticks; unlike AutoSaver, the first run waits one full period.
		long scheduleTime = frameProtect.getConfiguration().getAutoSaveSeconds()*20;
		updateSchedulerTaskId = frameProtect.getServer().getScheduler().scheduleSyncRepeatingTask(frameProtect, this::updateAllProtections, scheduleTime, scheduleTime);
	}
	
	public void stopUpdateScheduler() {
		// The stored id refers to the task only after startUpdateScheduler has run.
		frameProtect.getServer().getScheduler().cancelTask(updateSchedulerTaskId);
	}
	
	public void addProtection(Entity e, Protection newProtection) {
		// Linking first lets the next updateAllProtections compare this entity; the model then
		// stores the protection.
		entities.put(newProtection, e);
		model.updateProtection(newProtection);
	}

	public void updateProtection(Protection protection) {
		model.updateProtection(protection);
	}
	
	public void removeProtection(String uuid) {
		// Removes only the first protection with a matching UUID string; the break right after the
		// removal keeps the key set iterator from advancing over a changed map.
		for (Protection p : entities.keySet()) {
			if (p.getUuid().equals(uuid)) {
				entities.remove(p);
				break;
			}
		}
		model.removeProtection(uuid);
	}
	
	public void removeProtection(UUID uuid) {
		removeProtection(uuid.toString());
	}

	public void removeProtection(Protection protection) {
		// Removes the map entry by key equality, then lets the model drop the record.
		entities.remove(protection);
		model.removeProtection(protection);
	}
	
	public void removeProtection(Entity entity) {
		// Goes through the UUID path, so the map entry is found by UUID string rather than by
		// Protection equality.
		removeProtection(entity.getUniqueId());
	}

	public Protection getProtectionByUUID(String uuid) {
		return model.getProtectionByUUID(uuid);
	}
	
	public Protection getProtectionByUUID(UUID uuid) {
		return getProtectionByUUID(uuid.toString());
	}
	
	public Protection getProtectionByEntity(Entity entity) {
		return getProtectionByUUID(entity.getUniqueId());
	}
	
	public List<Protection> getProtections(){
		return model.getProtections();
	}
	
	public List<Protection> getProtections(ProtectionType type){
		// Collects into a new list, so callers who change it do not change the model's list,
		// though the Protection objects are shared.
		return getProtections().stream()
				.filter(protection -> protection.getType() == type)
				.collect(Collectors.toList());
	}
}
