/*
 * Gives the rest of the plugin access to stored players through a PlayerModel. It accepts a UUID
 * as a string, a UUID object or a Bukkit OfflinePlayer, and turns each into the string form before
 * calling the model.
 */
package ch.dragon252525.frameprotect.datacontroller;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.datamodel.PlayerModel;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;
import ch.dragon252525.frameprotect.protection.ProtectionPlayer;

import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class PlayerController extends Controller {
	private PlayerModel model;
	
	public PlayerController(FrameProtect frameProtect, DatabaseInterface db) {
		super(frameProtect, new PlayerModel(frameProtect, db));
		// Keeps a typed reference to the same model the superclass already loaded, so later calls
		// need no cast.
		model = (PlayerModel)super.model;
	}
	
	public ProtectionPlayer updatePlayer(String uuid, String name) {
		return model.updatePlayer(uuid, name);
	}
	public ProtectionPlayer updatePlayer(UUID uuid, String name) {
		return updatePlayer(uuid.toString(), name);
	}
	public ProtectionPlayer updatePlayer(OfflinePlayer player) {
		return updatePlayer(player.getUniqueId(), player.getName());
	}
	
	public ProtectionPlayer getPlayerByUUID(String uuid) {
		return model.getPlayerByUUID(uuid);
	}
	public ProtectionPlayer getPlayerByUUID(UUID uuid) {
		return getPlayerByUUID(uuid.toString());
	}
	
	/**
	 * Looks the player up by UUID and, if nothing is stored, registers it through updatePlayer, so
	 * a player seen for the first time still gets the record that updatePlayer returns.
	 */
	public ProtectionPlayer getPlayer(OfflinePlayer player) {
		ProtectionPlayer pp = getPlayerByUUID(player.getUniqueId());
		if (pp==null) {
			pp = updatePlayer(player);
		}
		return pp;
	}
	
	public ProtectionPlayer getPlayerByLastName(String lastName) {
		return model.getPlayerByLastName(lastName);
	}
	
	public ProtectionPlayer getPlayerById(int id) {
		return model.getPlayerById(id);
	}
	
	public List<ProtectionPlayer> getPlayers(){
		return model.getPlayers();
	}
}
