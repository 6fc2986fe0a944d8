/*
 * Keeps the loaded protections in memory and records pending database changes in an update queue
 * and a remove queue. save() sends the queued removals first, then the writes. load() replaces the
 * in-memory list with what the database returns and leaves both queues untouched. Whether a change
 * reaches the database immediately depends on Model.update().
 */
package ch.dragon252525.frameprotect.datamodel;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;
import ch.dragon252525.frameprotect.protection.Protection;

import java.util.ArrayList;
import java.util.List;

public class ProtectionModel extends Model {
	private List<Protection> protections = new ArrayList<Protection>();
	private List<Protection> removeQueue = new ArrayList<Protection>();
	private List<Protection> updateQueue = new ArrayList<Protection>();

	public ProtectionModel(FrameProtect frameProtect, DatabaseInterface databaseInterface) {
		super(frameProtect, databaseInterface);
	}

	@Override
	public void load() {
		databaseInterface.beginConnection();
		protections = databaseInterface.getProtections();
		databaseInterface.endConnection();
	}

	@Override
	public void save() {
		databaseInterface.beginConnection();
		// A protection is never in both queues, because updateProtection and removeProtection each
		// take it out of the other queue.
		for (Protection protection : removeQueue)
			databaseInterface.removeProtection(protection.getUuid());
		// The remove queue is emptied whatever each delete returned, while the update queue keeps
		// entries whose save failed.
		removeQueue.clear();
		// A protection that failed to save stays queued for the next save.
		updateQueue.removeIf(databaseInterface::saveProtection);
		databaseInterface.endConnection();
	}

	public void updateProtection(Protection protection) {
		// Queues the protection for writing and cancels any pending removal, so the next save()
		// writes it instead of deleting it.
		if (!protections.contains(protection))
			protections.add(protection);
		if (!updateQueue.contains(protection))
			updateQueue.add(protection);
		if (removeQueue.contains(protection))
			removeQueue.remove(protection);
		update();
	}

	public void removeProtection(Protection protection) {
		if (protections.contains(protection))
			protections.remove(protection);
		if (updateQueue.contains(protection))
			updateQueue.remove(protection);
		if (!removeQueue.contains(protection))
			removeQueue.add(protection);
		update();
	}

	public void removeProtection(String uuid) {
		// Only the first protection with this uuid is handled, and the loop stops right after the
		// list is modified; an unknown uuid changes nothing and skips update().
		for (Protection protection : protections) {
			if (!protection.getUuid().equals(uuid))
				continue;
			if (protections.contains(protection))
				protections.remove(protection);
			if (updateQueue.contains(protection))
				updateQueue.remove(protection);
			if (!removeQueue.contains(protection))
				removeQueue.add(protection);
			update();
			break;
		}
	}

	public Protection getProtectionByUUID(String uuid) {
		for (Protection protection : protections)
			if (protection.getUuid().equals(uuid))
				return protection;
		return null;
	}

	/**
	 * returns a copy of the list of all protections
	 * currently loaded in this model.
	 * changing the list itself won't affect the
	 * internal data storage.
	 */
	public List<Protection> getProtections() {
		return new ArrayList<Protection>(protections);
	}
}
