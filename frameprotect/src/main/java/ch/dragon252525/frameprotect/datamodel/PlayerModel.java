package ch.dragon252525.frameprotect.datamodel;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;
import ch.dragon252525.frameprotect.protection.ProtectionPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlayerModel extends Model {
	private List<ProtectionPlayer> protectionPlayers = new ArrayList<ProtectionPlayer>();
	private List<ProtectionPlayer> removeQueue = new ArrayList<ProtectionPlayer>();
	private List<ProtectionPlayer> updateQueue = new ArrayList<ProtectionPlayer>();

	public PlayerModel(FrameProtect frameProtect, DatabaseInterface databaseInterface) {
		super(frameProtect, databaseInterface);
	}

	@Override
	public void load() {
		databaseInterface.beginConnection();
		protectionPlayers = databaseInterface.getPlayers();
		databaseInterface.endConnection();
	}

	@Override
	public void save() {
		databaseInterface.beginConnection();
		// Removals are flushed before updates; a player is never in both queues, because
		// updatePlayer and removePlayer each take it out of the other queue.
		for (ProtectionPlayer protectionPlayer : removeQueue)
			databaseInterface.removePlayer(protectionPlayer.getUuid());
		removeQueue.clear();
		for (ProtectionPlayer protectionPlayer : updateQueue)
			databaseInterface.savePlayer(protectionPlayer.getUuid(), protectionPlayer.getName());
		updateQueue.clear();
		databaseInterface.endConnection();
	}

	/**
	 * Unlike updates, a new player is written at once and read back so the returned object carries
	 * the id the database assigned.
	 */
	private ProtectionPlayer createPlayer(String uuid, String name) {
		// A removal of this uuid still waiting in the queue would delete the row written here.
		removeQueue.removeIf(player -> player.getUuid().equals(uuid));
		databaseInterface.beginConnection();
		databaseInterface.savePlayer(uuid, name);
		// If the read-back finds no row, null is added to the list and returned.
		ProtectionPlayer protectionPlayer = databaseInterface.getPlayerByUUID(uuid);
		databaseInterface.endConnection();
		protectionPlayers.add(protectionPlayer);
		return protectionPlayer;
	}

	/**
	 * This will either update the last known name or create the
	 * player in the database.
	 */
	public ProtectionPlayer updatePlayer(String uuid, String name) {
		ProtectionPlayer protectionPlayer = null;
		for (ProtectionPlayer player : protectionPlayers) {
			if (!player.getUuid().equals(uuid))
				continue;
			player.setName(name);
			// The player was just found in protectionPlayers, so this add never happens.
			if (!protectionPlayers.contains(player))
				protectionPlayers.add(player);
			if (removeQueue.contains(player))
				removeQueue.remove(player);
			if (!updateQueue.contains(player))
				updateQueue.add(player);
			protectionPlayer = player;
			update();
			break;
		}
		// Falls through to createPlayer only when no loaded player has this uuid, which always
		// opens a connection.
		return (protectionPlayer != null) ? protectionPlayer : createPlayer(uuid, name);
	}

	/**
	 * remove a player from the database
	 */
	public void removePlayer(String uuid) {
		// Removing from the list being iterated is only valid because the loop breaks right after;
		// an unknown uuid queues nothing.
		for (ProtectionPlayer player : protectionPlayers) {
			if (!player.getUuid().equals(uuid))
				continue;
			if (protectionPlayers.contains(player))
				protectionPlayers.remove(player);
			if (updateQueue.contains(player))
				updateQueue.remove(player);
			if (!removeQueue.contains(player))
				removeQueue.add(player);
			update();
			break;
		}
	}

	/**
	 * returns a player matching the given UUID
	 * or null if no such player exists
	 */
	public ProtectionPlayer getPlayerByUUID(String uuid) {
		for (ProtectionPlayer protectionPlayer : protectionPlayers)
			if (protectionPlayer.getUuid().equals(uuid))
				return protectionPlayer;
		return null;
	}

	/**
	 * returns a player matching the given name or
	 * null if no such player exists
	 */
	public ProtectionPlayer getPlayerByLastName(String lastName) {
		// Names are compared exactly, including case, and the first match wins if two players
		// share a last name.
		for (ProtectionPlayer protectionPlayer : protectionPlayers)
			if (protectionPlayer.getName().equals(lastName))
				return protectionPlayer;
		return null;
	}

	/**
	 * returns a player by id or null if
	 * no such player exists
	 */
	public ProtectionPlayer getPlayerById(int id) {
		for (ProtectionPlayer protectionPlayer : protectionPlayers)
			if (protectionPlayer.getId() == id)
				return protectionPlayer;
		return null;
	}

	/**
	 * returns a list of players currently stored in the model
	 */
	public List<ProtectionPlayer> getPlayers() {
		// A copy, so callers can change the returned list without touching the model.
		return new ArrayList<ProtectionPlayer>(protectionPlayers);
	}
}
