package ch.dragon252525.frameprotect.listener;

import ch.dragon252525.frameprotect.enums.Permission;
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.protection.Protection;
import ch.dragon252525.frameprotect.protection.ProtectionBuilderException;
import ch.dragon252525.frameprotect.util.ClickInfo;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Event handlers for servers with armor stands and piston retract events that list the moved
 * blocks.
 */
public class Handlers_1_8 extends Handlers {

	public Handlers_1_8(EventListenerHelper eventListenerHelper) {
		super(eventListenerHelper);
	}

	/**
	 * Spawn events carry no player, so the placer is guessed from recent right-clicks with an
	 * armor stand item.
	 */
	public void onCreatureSpawnEvent(CreatureSpawnEvent event){
		if(!helper.frameProtect.getConfiguration().tryToAutoProtectArmorStands()){
			return;
		}
		final ProtectionType protectionType = ProtectionType.byEntityType(event.getEntity().getType());
		/* It's not a Armor Stand */
		if(protectionType != ProtectionType.ARMOR_STAND){
			return;
		}
		final long now = System.currentTimeMillis();
		// Starting value is larger than the 6-block limit, so the first entry within range always
		// wins.
		double distance = 100;
		final LivingEntity entity = event.getEntity();
		Player player = null;
		// Loops over a copy of the keys because stale entries are removed from the map during the
		// loop.
		for(Player p : new ArrayList<>(helper.newArmorStands.keySet())){
			final ClickInfo clickInfo = helper.newArmorStands.get(p);
			/* Only check entries created in the last 500ms */
			if(now - clickInfo.getTimestamp() <= 500){
				/* a click in another world can't have placed it */
				if(clickInfo.getLocation().getWorld() != event.getLocation().getWorld()) continue;
				final double dist = event.getLocation().distance(clickInfo.getLocation());
				/* change player if within 6 blocks and distance is smaller than from last player */
				if(dist <= 6 && dist < distance){
					player = p;
					distance = dist;
				}
			}else{
				/* delete entry because it is too old now */
				helper.newArmorStands.remove(p);
			}
		}
		if(player == null){
			/* no player found */
			return;
		}
		/* remove player because he is used now */
		helper.newArmorStands.remove(player);
		if(player.hasPermission(Permission.AUTO_PROTECT.getString(protectionType))) {
			try {
				helper.protectionController.addProtection(
						entity, 
						Protection.newProtection(entity)
						.owner(player)
						.build()
						);
				if(helper.frameProtect.getConfiguration().messagesCreateAndDestroy()) {
					helper.frameProtect.getMessenger().msg(player, "protection.created", protectionType);
				}
			} catch (ProtectionBuilderException e) {
				e.printStackTrace();
			}
		}
	}

	public void onPlayerInteractAtEntityEvent(PlayerInteractAtEntityEvent event) {
		/*
		 * Get Entity Type
		 */
		ProtectionType protectionType = ProtectionType.byEntityType(event.getRightClicked().getType());
		/* only ArmorStand */
		if(protectionType != ProtectionType.ARMOR_STAND){
			return;
		}
		/*
		 * Do the main stuff
		 */
		super.onPlayerInteract(event, protectionType);
	}

	public void onPlayerInteractEvent(PlayerInteractEvent event){
		if(!helper.frameProtect.getConfiguration().tryToAutoProtectArmorStands()){
			return;
		}
		if(event.isCancelled()){
			return;
		}
		/* RIGHT CLICK BLOCK */
		if(event.getAction() != Action.RIGHT_CLICK_BLOCK){
			return;
		}
		/* HAS Item in hand */
		if(event.getItem() == null){
			return;
		}
		/* IS Armor Stand */
		if(event.getItem().getType() != Material.ARMOR_STAND){
			return;
		}
		final Player player = event.getPlayer();
		final ProtectionType protectionType = ProtectionType.ARMOR_STAND;
		/* player not allowed to place a Armor Stand */
		if(!player.hasPermission(Permission.PLACE.getString(protectionType))){
			helper.frameProtect.getMessenger().msg(player, "protection.notAllowed.place", protectionType);
			event.setCancelled(true);
			// The inventory is resent so the cancelled placement does not show the armor stand
			// item as used up.
			player.updateInventory();
			return;
		}
		/* Cache the player who created a possible Armor Stand */
		helper.newArmorStands.put(
				player, 
				new ClickInfo(
						System.currentTimeMillis(), 
						event.getClickedBlock().getLocation()
						)
				);
	}
	public void onPlayerInteractEntityEvent(PlayerInteractEntityEvent event) {
		/*
		 * Get Entity Type
		 */
		ProtectionType protectionType = ProtectionType.byEntityType(event.getRightClicked().getType());
		/* only handled when it is no armor stand */
		if(protectionType == ProtectionType.ARMOR_STAND){
			return;
		}
		/*
		 * Do the main stuff
		 */
		super.onPlayerInteract(event, protectionType);
	}


	public void onBlockPistonRetractEvent(BlockPistonRetractEvent event) {
		if (!helper.frameProtect.getConfiguration().verifyPistonMovementProtected()) {
			return;
		}
		// The block directly next to the piston in the retract direction is checked before the
		// moved blocks.
		if (helper.protectionController.isThereAProtectedBlock(event.getBlock().getRelative(event.getDirection()).getLocation())) {
			event.setCancelled(true);
			return;
		}	
		for (Block b : event.getBlocks()) {
			if (helper.protectionController.isThereAProtectedBlock(b.getLocation()) 
					|| helper.protectionController.isThereAProtection(b.getRelative(event.getDirection()).getLocation())) {
				event.setCancelled(true);
				break;
			}
		}
	}

}
