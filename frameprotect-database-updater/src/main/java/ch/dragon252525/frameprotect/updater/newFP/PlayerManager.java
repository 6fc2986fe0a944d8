package ch.dragon252525.frameprotect.updater.newFP;

import ch.dragon252525.frameprotect.updater.FrameProtect;

import org.bukkit.OfflinePlayer;

/**
 * Players in the new table, through the DataManager.
 */
public class PlayerManager {

	/**
	 * Holds no state; every call goes through the running plugin instance, so that instance must
	 * be set.
	 */
	public void registerPlayer(OfflinePlayer player) {
		FrameProtect.getInstance().getDataManager().savePlayer(player);
	}

	/**
	 * Returns null for a name that is not in the table.
	 */
	public ProtectionPlayer getPlayer(String name) {
		// The match is by name, so an old owner string must equal the stored name exactly.
		return FrameProtect.getInstance().getDataManager().getPlayerByName(name);
	}
}
