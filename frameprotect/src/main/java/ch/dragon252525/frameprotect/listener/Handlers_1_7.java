/*
 * Bukkit event handlers that enforce hanging-entity and block protections, with the 1.7 variant of
 * the piston checks. Each handler reads settings through helper.frameProtect's configuration, asks
 * helper.protectionController whether a location or entity is protected, and then either cancels
 * the event, sends a message key through the messenger, or adds or removes a protection.
 * Right-clicks and damage go to the inherited onPlayerInteract and handleDestruction, after the
 * entity type is mapped to a ProtectionType. World and chunk loads pass on to the world and
 * protection controllers.
 */
package ch.dragon252525.frameprotect.listener;

import ch.dragon252525.frameprotect.enums.EditMode;
import ch.dragon252525.frameprotect.enums.Permission;
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.protection.Protection;
import ch.dragon252525.frameprotect.protection.ProtectionBuilderException;
import ch.dragon252525.frameprotect.util.PistonRetractEventBlocks;
import ch.dragon252525.frameprotect.util.Tools;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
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

public class Handlers_1_7 extends Handlers {

	public Handlers_1_7(EventListenerHelper eventListenerHelper) {
		super(eventListenerHelper);
	}

	public void onBlockPlaceEvent(BlockPlaceEvent event) {
		if (event.isCancelled()) {
			return;
		}
		// When the configuration allows placing blocks over protected things, placement is never
		// blocked here.
		if (helper.frameProtect.getConfiguration().blockPlacingOverThingsProtected()) {
			return;
		}
		// The placement is cancelled only when a protection already occupies the placed block's
		// location.
		if (!helper.protectionController.isThereAProtection(event.getBlockPlaced().getLocation())) {
			return;
		}
		if (helper.frameProtect.getConfiguration().messageCantBuild()) {
			helper.frameProtect.getMessenger().msg(event.getPlayer(), "protection.cantBuild");
		}
		event.setCancelled(true);
	}

	public void onBlockBreakEvent(BlockBreakEvent event) {
		if (event.isCancelled()) {
			return;
		}
		if (!helper.frameProtect.getConfiguration().protectBlocksProtected()) {
			return;
		}
		// Only a block that isThereAProtectedBlock reports for the broken location stops the
		// break, and only while protectBlocksProtected is enabled.
		if (!helper.protectionController.isThereAProtectedBlock(event.getBlock().getLocation())) {
			return;
		}
		if (helper.frameProtect.getConfiguration().messageCantBuild()) {
			helper.frameProtect.getMessenger().msg(event.getPlayer(), "protection.cantBuild");
		}
		event.setCancelled(true);
	}

	public void onPlayerInteractEntityEvent(PlayerInteractEntityEvent event) {
		/*
		 * Get Entity Type
		 */
		ProtectionType protectionType = ProtectionType.byEntityType(event.getRightClicked().getType());
		/*
		 * Do the main stuff
		 */
		super.onPlayerInteract(event, protectionType);
	}

	public void onHangingPlaceEvent(HangingPlaceEvent event) {
		/*
		 * Ignore cancelled place events
		 */
		if (event.isCancelled()) {
			return;
		}
		/*
		 * Get Player
		 */
		final Player player = event.getPlayer();
		/*
		 * Get Entity
		 */
		final Entity entity = event.getEntity();
		/*
		 * Get Entity Type
		 */
		final ProtectionType protectionType = ProtectionType.byEntityType(event.getEntity().getType());
		// Entity types that byEntityType does not map to a ProtectionType are left to other
		// handlers unchanged.
		if (protectionType == null){
			return;
		}
		/*
		 * player not allowed to place this entity
		 */
		if(!player.hasPermission(Permission.PLACE.getString(protectionType))){
			// Unlike most messages in this class, this one is sent without checking a message
			// setting.
			helper.frameProtect.getMessenger().msg(player, "protection.notAllowed.place", protectionType);
			event.setCancelled(true);
			return;
		}
		/*
		 * Add Protection if enabled
		 */
		if(player.hasPermission(Permission.AUTO_PROTECT.getString(protectionType))) {
			// Auto-protection needs its own permission on top of PLACE. If building the protection
			// throws, the stack trace is printed and the entity is still placed, just unprotected.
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

	public void onHangingBreakEvent(HangingBreakEvent event) {
		/*
		 * Ignore cancelled break events
		 */
		if (event.isCancelled()) {
			return;
		}
		/*
		 * Ignore broken events when Removed by an Entity (happens when a player breaks it)  
		 */
		if (event.getCause() == HangingBreakEvent.RemoveCause.ENTITY) {
			// Removal by an entity fires HangingBreakByEntityEvent, handled in
			// onHangingBreakByEntityEvent, so only other causes such as physics or explosions
			// reach the checks below.
			return;
		}
		/*
		 * Get Entity
		 */
		final Entity entity = event.getEntity();
		/*
		 * Entity is Protected
		 */
		if(helper.protectionController.isProtected(entity)){
			// A protected entity that may break naturally loses its protection and breaks. If
			// natural breaking of protected entities is disabled, control falls through to the
			// cancel below.
			if(helper.frameProtect.getConfiguration().naturalBreakingProtected()){
				helper.protectionController.removeProtection(entity);
				return;
			}
		}else{
			// Example: an unprotected frame with naturalBreakingUnprotected false skips this
			// return and ends at the cancel, so it survives.
			if(helper.frameProtect.getConfiguration().naturalBreakingUnprotected()){
				return;
			}
		}
		/*
		 * Cancel destroy event
		 */
		event.setCancelled(true);
	}

	public void onBlockPistonRetractEvent(BlockPistonRetractEvent event) {
		if (!helper.frameProtect.getConfiguration().verifyPistonMovementProtected()) {
			return;
		}
		// The blocks to examine come from PistonRetractEventBlocks.create_1_7, given the piston
		// block and its direction.
		PistonRetractEventBlocks pistonRetractEventBlocks = PistonRetractEventBlocks.create_1_7(event.getBlock(), event.getDirection());		
		for (Block b : pistonRetractEventBlocks.getBlocks()) {
			// A retraction is cancelled as a whole when any listed block is a protected block, or
			// when the block beside it on the side opposite the piston direction holds a
			// protection. The first hit ends the loop.
			if (helper.protectionController.isThereAProtectedBlock(b.getLocation()) 
					|| helper.protectionController.isThereAProtection(b.getRelative(event.getDirection().getOppositeFace()).getLocation())) {
				event.setCancelled(true);
				break;
			}
		}
	}

	public void onBlockPistonExtendEvent(BlockPistonExtendEvent event) {
		if (!helper.frameProtect.getConfiguration().verifyPistonMovementProtected()) {
			return;
		}
		// The block right in front of the piston is checked first, so a protected block there
		// cancels the extension even when the pushed-block list is empty.
		if (helper.protectionController.isThereAProtectedBlock(event.getBlock().getRelative(event.getDirection()).getLocation())) {
			event.setCancelled(true);
			return;
		}		
		for (Block b : event.getBlocks()) {
			// Each pushed block is checked where it stands and one step further in the push
			// direction, where a protection would be displaced.
			if (helper.protectionController.isThereAProtectedBlock(b.getLocation()) 
					|| helper.protectionController.isThereAProtection(b.getRelative(event.getDirection()).getLocation())) {
				event.setCancelled(true);
				break;
			}
		}
	}

	public void onHangingBreakByEntityEvent(HangingBreakByEntityEvent event) {
		/*
		 * Get Entity
		 */
		final Entity entity = event.getEntity();
		/*
		 * Check who destroyed the entity
		 */
		if (event.getRemover() instanceof Player) {
			/*
			 * Broken by Player
			 */
			final Player player = (Player) event.getRemover();
			/*
			 * Get Entity Type
			 */
			final ProtectionType protectionType = ProtectionType.byEntityType(event.getEntity().getType());
			// Unmapped entity types get no player checks and the break proceeds as fired.
			if (protectionType == null){
				return;
			}
			/*
			 * check protect or remove mode
			 */
			if(this.checkEditMode(player, event.getEntity(), EditMode.PROTECT_OR_REMOVE)){
				// When checkEditMode returns true for the protect-or-remove mode, the hit is
				// cancelled so the entity stays.
				event.setCancelled(true);
				return;
			}
			/*
			 * player not allowed to place this entity
			 */
			if(!player.hasPermission(Permission.PLACE.getString(protectionType))){
				// Destroying needs the same PLACE permission as placing. The event is cancelled
				// whether or not the message setting is on.
				if(helper.frameProtect.getConfiguration().messagesCreateAndDestroy()){
					helper.frameProtect.getMessenger().msg(player, "protection.notAllowed.destroy", protectionType);
				}
				event.setCancelled(true);
				return;
			}
			/*
			 * Entity is Protected
			 */
			if(helper.protectionController.isProtected(entity)){
				// Owners may always break their own entity. Anyone else needs the admin
				// permission. When breaking is allowed, the event is explicitly uncancelled and
				// the protection is removed. Unprotected entities broken by a permitted player
				// skip this block and break normally.
				if(helper.protectionController.getProtectionByEntity(entity).isOwner(player)){
					/*
					 * Player is the Owner
					 */
					/*
					 * send msg "destroyed"
					 */
					if(helper.frameProtect.getConfiguration().messagesCreateAndDestroy()){
						helper.frameProtect.getMessenger().msg(player, "protection.destroyed", protectionType);
					}
				}else{
					/*
					 * player is not the owner
					 */
					/*
					 * Player has no admin permissions
					 */
					if(!player.hasPermission(Permission.ADMIN.getString())){
						/*
						 * cancel event
						 */
						event.setCancelled(true);
						/*
						 * send msg "not yours"
						 */
						if(helper.frameProtect.getConfiguration().messagesNotYours()){
							helper.frameProtect.getMessenger().msg(player, "protection.notYours", protectionType);
						}
						// Returning here keeps the protection and leaves the event cancelled.
						return;
					}else{
						/*
						 * has admin permissions
						 */
						/*
						 * send msg "destroyed other"
						 */
						if(helper.frameProtect.getConfiguration().messagesCreateAndDestroy()){
							// The owner's name is looked up with Tools.getNameById from the stored
							// owner, so the admin sees whose protection was destroyed.
							helper.frameProtect.getMessenger().msg(player, "protection.destroyedOther", protectionType, 
									Tools.getNameById(helper.protectionController.getProtectionByEntity(entity).getOwner()));
						}
					}
				}
				/*
				 * uncancel event
				 */
				event.setCancelled(false);
				/*
				 * remove protection
				 */
				helper.protectionController.removeProtection(entity);
			}
		} else {
			/*
			 * Broken by a mob
			 */
			/*
			 * If Item Frame is Protected and option is enabled remove protection and allow it to be broken
			 */
			if(helper.protectionController.isProtected(entity) && helper.frameProtect.getConfiguration().breakingByMobsProtected()){
				/*
				 * Remove Item Frame protection
				 */
				helper.protectionController.removeProtection(entity);
				// Example: a protected frame hit by a mob with breakingByMobsProtected false fails
				// both conditions and is cancelled below. An unprotected one with
				// breakingByMobsUnprotected true is allowed to break.
				return;
			}else if(!helper.protectionController.isProtected(entity) && helper.frameProtect.getConfiguration().breakingByMobsUnprotected()){
				/*
				 * Don't cancel event
				 */
				return;
			}
			/*
			 * Cancel event
			 */
			event.setCancelled(true);
		}
	}

	public void onEntityDamageByEntityEvent(EntityDamageByEntityEvent event) {
		/*
		 * Ignore cancelled events
		 */
		if (event.isCancelled()){
			return;
		}
		/*
		 * Get Entity Type
		 */
		final ProtectionType protectionType = ProtectionType.byEntityType(event.getEntity().getType());
		// Damage to entities with no ProtectionType is not handled.
		if (protectionType == null){
			return;
		}
		/*
		 * Determine if a Projectile or a Player destroyed the entity
		 */
		Player player = null;
		// A player is set only for a direct player hit or a projectile shot by a player. In every
		// other case player stays null when passed to handleDestruction, and hitByProjectile is
		// true only in the projectile case.
		boolean hitByProjectile = false;
		if(event.getDamager() instanceof Player){
			player = (Player) event.getDamager();
		}else if(event.getDamager() instanceof Projectile){
			if(((Projectile)event.getDamager()).getShooter() instanceof Player){
				hitByProjectile = true;
				player = (Player) ((Projectile)event.getDamager()).getShooter();
			}
		}
		/*
		 * Do the main stuff
		 */
		super.handleDestruction(protectionType, player, event.getEntity(), event, hitByProjectile);
	}

	public void onWorldLoadEvent(WorldLoadEvent event) {
		// The world controller is told of each loaded world through updateWorld.
		helper.worldController.updateWorld(event.getWorld());
	}

	public void onChunkLoadEvent(ChunkLoadEvent event){
		// Freshly generated chunks are skipped. Only chunks loaded from storage have their
		// protections checked.
		if(event.isNewChunk()) {
			return;
		}
		helper.protectionController.checkProtections(event.getChunk());
	}


}
