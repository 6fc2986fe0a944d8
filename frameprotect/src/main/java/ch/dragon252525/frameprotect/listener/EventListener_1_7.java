/*
 * Receives the Bukkit events this listener subscribes to and forwards each one unchanged to the
 * Handlers_1_7 instance built by the base constructor; the listener itself keeps no state and
 * decides nothing.
 */
package ch.dragon252525.frameprotect.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.WorldLoadEvent;

public class EventListener_1_7 extends EventListener {

	public EventListener_1_7(EventListenerHelper helper) {
		// The version string "1.7" meets the base constructor's own "1.7" threshold, so
		// handlers1_7 is always created; the 1.8 handlers exist only if versionToLong ranks "1.7"
		// at or above "1.8", and nothing here uses them.
		super(helper, "1.7");
	}

	@EventHandler(priority=EventPriority.NORMAL)
	public void onBlockPlaceEvent(BlockPlaceEvent event) {

		handlers1_7.onBlockPlaceEvent(event);
	}

	/**
	 * HIGHEST runs after the LOWEST through HIGH listeners, so the cancel decision made by the
	 * handler comes after most other plugins have reacted; only MONITOR listeners see the result
	 * later.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerInteractEntityEvent(PlayerInteractEntityEvent event) {

		handlers1_7.onPlayerInteractEntityEvent(event);
	}

	@EventHandler(priority=EventPriority.NORMAL)
	public void onBlockBreakEvent(BlockBreakEvent event) {

		handlers1_7.onBlockBreakEvent(event);
	}

	/**
	 * No handler sets ignoreCancelled, so Bukkit delivers events here even when another plugin has
	 * already cancelled them.
	 */
	@EventHandler(priority=EventPriority.MONITOR)
	public void onHangingPlaceEvent(HangingPlaceEvent event) {

		handlers1_7.onHangingPlaceEvent(event);
	}

	@EventHandler(priority=EventPriority.MONITOR)
	public void onHangingBreakEvent(HangingBreakEvent event) {

		handlers1_7.onHangingBreakEvent(event);
	}

	@EventHandler(priority=EventPriority.HIGH)
	public void onBlockPistonRetractEvent(BlockPistonRetractEvent event) {

		handlers1_7.onBlockPistonRetractEvent(event);
	}

	@EventHandler(priority=EventPriority.HIGH)
	public void onBlockPistonExtendEvent(BlockPistonExtendEvent event) {

		handlers1_7.onBlockPistonExtendEvent(event);
	}

	@EventHandler(priority=EventPriority.MONITOR)
	public void onHangingBreakByEntityEvent(HangingBreakByEntityEvent event) {

		handlers1_7.onHangingBreakByEntityEvent(event);
	}

	@EventHandler(priority=EventPriority.MONITOR)
	public void onEntityDamageByEntityEvent(EntityDamageByEntityEvent event) {

		handlers1_7.onEntityDamageByEntityEvent(event);
	}

	@EventHandler(priority=EventPriority.MONITOR)
	public void onWorldLoadEvent(WorldLoadEvent event) {

		handlers1_7.onWorldLoadEvent(event);
	}

	@EventHandler(priority=EventPriority.MONITOR)
	public void onChunkLoadEvent(ChunkLoadEvent event) {

		handlers1_7.onChunkLoadEvent(event);
	}

}
