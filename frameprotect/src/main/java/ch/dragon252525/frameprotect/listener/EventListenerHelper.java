/*
 * Holds the plugin instance and its protection, player and world controllers, captured once when
 * built, so every handler given this helper reads the same references; it also keeps a per-player
 * map of click info.
 */
package ch.dragon252525.frameprotect.listener;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.datacontroller.PlayerController;
import ch.dragon252525.frameprotect.datacontroller.ProtectionController;
import ch.dragon252525.frameprotect.datacontroller.WorldController;
import ch.dragon252525.frameprotect.util.ClickInfo;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class EventListenerHelper implements Listener {

	protected final FrameProtect frameProtect;

	protected final PlayerController playerController;

	protected final WorldController worldController;

	protected final ProtectionController protectionController;

	/**
	 * Keyed by Player, so each player holds at most one pending ClickInfo at a time.
	 */
	protected Map<Player, ClickInfo> newArmorStands;


	public EventListenerHelper(FrameProtect frameProtect) {

		newArmorStands = new HashMap<Player, ClickInfo>();

		this.frameProtect = frameProtect;

		protectionController = frameProtect.getProtectionController();
		playerController = frameProtect.getPlayerController();
		worldController = frameProtect.getWorldController();
	}

}
