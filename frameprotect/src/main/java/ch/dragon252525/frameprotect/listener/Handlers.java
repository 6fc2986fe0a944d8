package ch.dragon252525.frameprotect.listener;

import ch.dragon252525.frameprotect.enums.EditMode;
import ch.dragon252525.frameprotect.enums.Permission;
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.protection.Protection;
import ch.dragon252525.frameprotect.protection.ProtectionBuilderException;
import ch.dragon252525.frameprotect.protection.ProtectionPlayer;
import ch.dragon252525.frameprotect.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerInteractEntityEvent;

/**
 * This holds the protection logic shared by the version handler sets. The duplicate-click state
 * belongs to each instance, not to each player.
 */
public abstract class Handlers {

	protected EventListenerHelper helper;

	/** Last clicked entity, used to ignore the same interaction arriving twice in a row */
	private Entity lastInteractedEntity;

	/** The time of the last PlayerInteractEntityEvent for the last clicked entity */
	private long lastInteractedTimestamp;

	/**
	 * Constructor.
	 *
	 * @param helper the shared listener helper
	 */
	public Handlers(EventListenerHelper helper) {

		this.helper = helper;
	}

	/**
	 * Called everytime a player clicks on an entity.<br>
	 * Controls access to armorstands, itemframes, leashknots.
	 *
	 * @param event the PlayerInteractEntityEvent
	 * @param type the type of entity
	 */
	protected void onPlayerInteract(PlayerInteractEntityEvent event, ProtectionType type) {

		// A null type means the entity is not one this plugin protects, so the event is left
		// untouched.
		if (type == null) {
			return;
		}

		Entity entity = event.getRightClicked();

		long time = System.currentTimeMillis();
		// A repeat click on the same entity object within 50 ms is dropped, so a pending edit mode
		// is not consumed twice. The check ignores which player clicked. Dropped clicks do not
		// move the timestamp: with clicks at 1000, 1030 and 1060 ms, the second is dropped and the
		// third is handled (60 ms after 1000).
		if (lastInteractedEntity == entity && (time - lastInteractedTimestamp) < 50) {
			return;
		}
		lastInteractedEntity = entity;
		lastInteractedTimestamp = time;

		Player player = event.getPlayer();
		// INFO is only the fallback. A mode the player chose earlier wins, and any click handled
		// by an edit mode cancels the interaction.
		if (checkEditMode(player, event.getRightClicked(), EditMode.INFO)) {
			event.setCancelled(true);
			return;
		}

		switch (type) {

			case ITEM_FRAME:
			case ARMOR_STAND:
				// Unprotected frames and stands stay freely usable. Only protected ones are gated.
				if (!helper.protectionController.isProtected(entity)) {
					return;
				}
				if (canEditProtection(player, entity, type)) {
					return;
				} else {
					event.setCancelled(true);
					if (helper.frameProtect.getConfiguration().messagesNotYours()) {
						helper.frameProtect.getMessenger().msg(player, "protection.notYours", type);
					}
				}
				break;

			case LEASH_KNOT:
				// A click on a leash knot follows the destruction rules, with no projectile
				// involved.
				handleDestruction(type, event.getPlayer(), event.getRightClicked(), event, false);
				break;
				
			default:
				break;
		}
	}

	/**
	 * Sets the owner, remove or check protections 'manually' by clicking on the corresponding entities with the corresponding modes.
	 *
	 * @param player the {@link Player}
	 * @param entity the {@link Entity}
	 * @param defaultMode the default edit mode
	 * @return true if the click was handled by an edit mode
	 */
	public boolean checkEditMode(Player player, Entity entity, EditMode defaultMode) {

		ProtectionPlayer protectionPlayer = helper.playerController.getPlayer(player);
		ProtectionType type = ProtectionType.byEntityType(entity.getType());
		boolean isProtected = helper.protectionController.isProtected(entity);
		// This is read before the mode is reset. For OWNER and TRANSFER it must be an Integer
		// owner id, or the cast below fails.
		Object additionalInfo = protectionPlayer.getAdditionalInfo();

		// Edit modes are one-shot. The mode is read and then reset to NONE before any check, so
		// even a click that fails the sneaking or permission check uses it up.
		if (protectionPlayer.getEditMode() == EditMode.NONE) {
			protectionPlayer.setEditMode(defaultMode);
		}
		EditMode editMode = protectionPlayer.getEditMode();
		protectionPlayer.setEditMode(EditMode.NONE);

		switch (editMode) {

			case PROTECT_OR_REMOVE:
				// Protect the clicked entity or remove the protection if clicked with the right mode
				if (!player.isSneaking()) {
					return false;
				}
				if (!canEditProtection(player, entity, type)) {
					return false;
				}
				if (isProtected) {
					if (helper.protectionController.getProtectionByEntity(entity).isOwner(player)) {
						helper.frameProtect.getMessenger().msg(player, "protection.removed", type);
						helper.protectionController.removeProtection(entity);
					} else if (player.hasPermission(Permission.ADMIN.getString())) {
						helper.frameProtect.getMessenger().msg(player, "protection.removedOther", type, Tools.getNameById(helper.protectionController.getProtectionByEntity(entity).getOwner()));
						helper.protectionController.removeProtection(entity);
					} else {
						helper.frameProtect.getMessenger().msg(player, "protection.notYours", type);
					}
				} else {
					// A builder failure is only printed. The method still returns true, so the
					// caller cancels the event although no protection was added.
					try {
						helper.protectionController.addProtection(entity, Protection.newProtection(entity).owner(player).build());
						helper.frameProtect.getMessenger().msg(player, "protection.protected", type);
					} catch (ProtectionBuilderException e) {
						e.printStackTrace();
					}
				}
				return true;
			case INFO:
				// Show information about the protection
				if (!player.isSneaking()) {
					return false;
				}
				if (!player.hasPermission(Permission.INFO.getString(type))) {
					return false;
				}
				if (isProtected) {
					List<String> text = new ArrayList<String>();
					final Protection protection = helper.protectionController.getProtectionByEntity(entity);
					String location = "§3" + Tools.getLocationString(protection.getLocation()) + "§6";
					String owner = Tools.getNameById(protection.getOwner());
					text.add("§l" + String.format(helper.frameProtect.getLanguage().get("protection.info.info"), type.getLocalizedName()));
					text.add(String.format(helper.frameProtect.getLanguage().get("protection.info.location"), "§3" + location + "§6"));
					text.add(String.format(helper.frameProtect.getLanguage().get("protection.info.owner"), "§3" + owner + "§6"));
					helper.frameProtect.getMessenger().msg(player, text, true);
				} else {
					helper.frameProtect.getMessenger().msg(player, "protection.notProtected", type);
				}
				return true;

			// OWNER does no owner or permission check here. TRANSFER below requires the clicker to
			// be the current owner.
			case OWNER:
				if (isProtected) {
					final Protection protection = helper.protectionController.getProtectionByEntity(entity);
					String oldOwner = Tools.getNameById(protection.getOwner());
					protection.setOwner((Integer) additionalInfo);
					String newOwner = Tools.getNameById(protection.getOwner());
					helper.protectionController.updateProtection(protection);
					helper.frameProtect.getMessenger().msg(player, "protection.changedOwner", type, oldOwner, newOwner);
				} else {
					helper.frameProtect.getMessenger().msg(player, "protection.notProtected", type);
				}
				return true;

			case TRANSFER:
				if (isProtected) {
					final Protection protection = helper.protectionController.getProtectionByEntity(entity);
					if (protection.isOwner(player)) {
						String oldOwner = Tools.getNameById(protection.getOwner());
						protection.setOwner((Integer) additionalInfo);
						String newOwner = Tools.getNameById(protection.getOwner());
						helper.protectionController.updateProtection(protection);
						helper.frameProtect.getMessenger().msg(player, "protection.changedOwner", type, oldOwner, newOwner);
					} else {
						helper.frameProtect.getMessenger().msg(player, "protection.notYours", type);
					}
				} else {
					helper.frameProtect.getMessenger().msg(player, "protection.notProtected", type);
				}
				return true;

			default:
				return false;
		}

	}

	/**
	 * Is the given player allowed to edit the protection on the given entity
	 *
	 * @param player the player for whom we need to determine
	 * @param entity the entity we are concerned with
	 * @param type the type of entity
	 * @return true if the player has permission to add or remove protection on the entity
	 */
	protected boolean canEditProtection(Player player, Entity entity, ProtectionType type) {

		// Admins may edit anything. Otherwise only the owner may edit an existing protection, and
		// the per-type PROTECT permission decides whether a new one may be added.
		if(player.hasPermission(Permission.ADMIN.getString())) {
			return true;
		}

		if(helper.protectionController.isProtected(entity)) {
			return helper.protectionController.getProtectionByEntity(entity).isOwner(player);
		} else {
			return player.hasPermission(Permission.PROTECT.getString(type));
		}
	}


	/**
	 * Handles the destruction of an entity, cancelling it or removing the protection as allowed
	 *
	 * @param type the type of the entity we are concerned with
	 * @param player the player for whom we need to determine
	 * @param entity the entity we are concerned with
	 * @param event the Cancellable event
	 * @param hitByProjectile if the entity was hit by a projectile
	 */
	public void handleDestruction(ProtectionType type, Player player, Entity entity, Cancellable event, boolean hitByProjectile) {

		// If made by a player, check for permissions and remove protection accordingly
		if (player != null) {

			// Breaking with a pending mode (default PROTECT_OR_REMOVE) runs the edit instead and
			// cancels the break.
			if (checkEditMode(player, entity, EditMode.PROTECT_OR_REMOVE)) {
				event.setCancelled(true);
				return;
			}

			if (!helper.protectionController.isProtected(entity)) {
				// If the entity isn't protected
				if (hitByProjectile && helper.frameProtect.getConfiguration().protectFromProjectileUnprotected()) {
					event.setCancelled(true);
				}
				return;
			}

			// If the entity is protected
			if (hitByProjectile && helper.frameProtect.getConfiguration().protectFromProjectileProtected()) {
				event.setCancelled(true);
				return;
			}

			if (type == ProtectionType.ARMOR_STAND || type == ProtectionType.LEASH_KNOT) {

				// If the item destroyed is an ArmorStand or LeashKnot and the player owns the stand, lift the protection
				if (helper.protectionController.getProtectionByEntity(entity).isOwner(player)) {
					if (helper.frameProtect.getConfiguration().messagesCreateAndDestroy()) {
						helper.frameProtect.getMessenger().msg(player, "protection.destroyed", type);
					}
				} else {
					if (player.hasPermission(Permission.ADMIN.getString())) {
						if (helper.frameProtect.getConfiguration().messagesCreateAndDestroy()) {
							helper.frameProtect.getMessenger().msg(player, "protection.destroyedOther", type, Tools.getNameById(helper.protectionController.getProtectionByEntity(entity).getOwner()));
						}
					} else {
						event.setCancelled(true);
						if (helper.frameProtect.getConfiguration().messagesNotYours()) {
							helper.frameProtect.getMessenger().msg(player, "protection.notYours", type);
						}
						return;
					}
				}
				// The event is uncancelled on purpose, so an allowed owner or admin break goes
				// through even if an earlier handler cancelled it. The protection is removed along
				// with it.
				event.setCancelled(false);
				helper.protectionController.removeProtection(entity);
			} else {
				// For other entities only the owner or an admin may destroy them
				if (!helper.protectionController.getProtectionByEntity(entity).isOwner(player) && !player.hasPermission(Permission.ADMIN.getString())) {
					event.setCancelled(true);
					if (helper.frameProtect.getConfiguration().messagesNotYours()) {
						helper.frameProtect.getMessenger().msg(player, "protection.notYours", type);
					}
				}
			}
		} else {
			// With no player, the configuration decides. An allowed break of a protected entity
			// drops its protection, an allowed break of an unprotected one just passes, and
			// anything else is cancelled.
			if (helper.protectionController.isProtected(entity)) {
				if (helper.frameProtect.getConfiguration().breakingByMobsProtected()) {
					helper.protectionController.removeProtection(entity);
					return;
				}
			} else {
				if (helper.frameProtect.getConfiguration().breakingByMobsUnprotected()) {
					return;
				}
			}
			event.setCancelled(true);
		}
	}

}
