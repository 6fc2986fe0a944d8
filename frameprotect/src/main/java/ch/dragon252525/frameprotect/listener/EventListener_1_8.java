/*
 * Forwards Bukkit events for 1.8 servers to two handler sets: player interactions, creature spawns
 * and piston retraction go to handlers1_8, while block placing and breaking, hanging, damage,
 * piston extension and world or chunk loading stay with handlers1_7. Both fields come from the
 * base constructor given "1.8", so each is present only if versionToLong ranks "1.8" at or above
 * that field's threshold.
 */
package ch.dragon252525.frameprotect.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.WorldLoadEvent;

public class EventListener_1_8 extends EventListener {

	public EventListener_1_8(EventListenerHelper helper) {
		super(helper, "1.8");
	}

	/**
	 * Subscribed only in this listener; like the plain entity interaction further down it runs at
	 * HIGHEST, so its cancel decision follows the LOWEST through HIGH listeners.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerInteractAtEntityEvent(PlayerInteractAtEntityEvent event) {

		handlers1_8.onPlayerInteractAtEntityEvent(event);
	}

	@EventHandler(priority=EventPriority.NORMAL)
	public void onBlockPlaceEvent(BlockPlaceEvent event) {

		handlers1_7.onBlockPlaceEvent(event);
	}

	@EventHandler(priority=EventPriority.NORMAL)
	public void onBlockBreakEvent(BlockBreakEvent event) {

		handlers1_7.onBlockBreakEvent(event);
	}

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

		// Retraction goes to handlers1_8 while extension in the next method stays with
		// handlers1_7, so the two piston directions are handled by different classes.
		handlers1_8.onBlockPistonRetractEvent(event);
	}

	@EventHandler(priority=EventPriority.HIGH)
	public void onBlockPistonExtendEvent(BlockPistonExtendEvent event) {

		handlers1_7.onBlockPistonExtendEvent(event);
	}

	@EventHandler(priority=EventPriority.MONITOR)
	public void onCreatureSpawnEvent(CreatureSpawnEvent event) {

		// Creature spawns and block interactions are subscribed only on this listener, at MONITOR,
		// after every other priority has run.
		handlers1_8.onCreatureSpawnEvent(event);
	}

	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerInteractEvent(PlayerInteractEvent event) {

		handlers1_8.onPlayerInteractEvent(event);
	}

	/**
	 * Unlike the 1.7 listener, plain entity interaction goes to handlers1_8, not handlers1_7.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerInteractEntityEvent(PlayerInteractEntityEvent event) {

		handlers1_8.onPlayerInteractEntityEvent(event);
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
