/*
 * Lets the plugin record and forget worlds in a WorldModel, keyed by the world's UUID as a string.
 * The UUID and World overloads turn their input into that string and pass the name along. The
 * model is loaded while the controller is being built.
 */
package ch.dragon252525.frameprotect.datacontroller;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.datamodel.WorldModel;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;

import java.util.UUID;

import org.bukkit.World;

public class WorldController extends Controller {
	private WorldModel model;
	
	public WorldController(FrameProtect frameProtect, DatabaseInterface db) {
		super(frameProtect, new WorldModel(frameProtect, db));
		model = (WorldModel)super.model;
	}
	
	public void updateWorld(String uuid, String name) {
		model.updateWorld(uuid, name);
	}
	public void updateWorld(UUID uuid, String name) {
		updateWorld(uuid.toString(), name);
	}
	public void updateWorld(World world) {
		updateWorld(world.getUID(), world.getName());
	}
	
	public void removeWorld(String uuid) {
		model.removeWorld(uuid);
	}
	public void removeWorld(UUID uuid) {
		removeWorld(uuid.toString());
	}
}
