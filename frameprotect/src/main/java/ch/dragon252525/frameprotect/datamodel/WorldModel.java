package ch.dragon252525.frameprotect.datamodel;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;

/**
 * World entries bypass the queues and go straight to the database, so load and save have nothing
 * to do.
 */
public class WorldModel extends Model {
	public WorldModel(FrameProtect frameProtect, DatabaseInterface databaseInterface) {
		super(frameProtect, databaseInterface);
	}

	@Override
	public void load() {
		// NO-OP, not needed
	}

	@Override
	public void save() {
		// NO-OP, not needed
	}

	/**
	 * creates or updates the world entry in the database.
	 */
	public void updateWorld(String uuid, String name) {
		databaseInterface.beginConnection();
		databaseInterface.saveWorld(uuid, name);
		databaseInterface.endConnection();
	}

	/**
	 * remove the given world from the database.
	 */
	public void removeWorld(String uuid) {
		databaseInterface.beginConnection();
		databaseInterface.removeWorld(uuid);
		databaseInterface.endConnection();
	}
}
