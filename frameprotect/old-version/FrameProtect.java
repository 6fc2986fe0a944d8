/*
 * Protects item frames and paintings in a Bukkit server by recording an owner name for each one in
 * the frame and painting managers (fm, pm). The /fp subcommands put the player into one of four
 * pending modes (protectors, removers, infomen, ownerMaker). The next right-click on a frame or
 * painting in onKlick consumes that mode and protects, unprotects, reports or reassigns the
 * entity. The other event handlers ask fm and pm whether a protected entity is involved and cancel
 * block placing, block breaking, piston pushes, hanging breaks and damage by players who are
 * neither owner nor admin. The boolean option fields are read here but set outside this file.
 */
package ch.dragon252525.frameProtect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class FrameProtect extends JavaPlugin implements Listener{
	
	//Options
	public String prefix = ChatColor.RED + "[FrameProtect] " + ChatColor.GOLD;
	/**
	 * Players who ran /fp protect. onKlick removes one occurrence after their next frame or
	 * painting click; the list allows duplicates, so running the command twice leaves the player
	 * in protect mode for a second click.
	 */
	private List<Player> protectors = new ArrayList<Player>();
	/**
	 * Players who ran /fp remove, consumed the same way as protectors on the next frame or
	 * painting click.
	 */
	private List<Player> removers = new ArrayList<Player>();
	/**
	 * Players who ran /fp info; onKlick removes the entry on the next click even when the detail
	 * permission is missing.
	 */
	private List<Player> infomen = new ArrayList<Player>();
	/**
	 * Maps an admin to the owner name they want to assign. A second /fp owner replaces the pending
	 * name because the map holds one value per player.
	 */
	private Map<Player,String> ownerMaker = new HashMap<Player,String>();
		//General options
	boolean disable_consoleMessages;
	/**
	 * Suppresses the created and destroyed messages in onCreateHanging and onDestroyByEntity;
	 * onKlick sends its messages regardless.
	 */
	boolean disable_create_and_destroy_messages;
	/**
	 * In onDestroy, cancels breaks of protected entities whose cause is neither an entity nor an
	 * explosion.
	 */
	boolean disable_natural_breaking;
	/**
	 * Cancels hanging breaks by non-player removers, explosion breaks of protected entities, and
	 * non-player or painting damage in onEntityDamageByEntityEvent.
	 */
	boolean disable_breaking_by_mobs;
	/**
	 * Gates onBlockDestroy; when false, blocks behind frames and paintings can be broken freely.
	 */
	boolean protect_blocks;
	boolean respawn_disappeared_things;
	/**
	 * Gates onBlockPlace; when false, blocks may be placed where a frame or painting hangs.
	 */
	boolean stop_block_placing_over_frames;
	
	//Managers
	DataManager dm;
	Importer imp;
	FrameManager fm;
	PaintingManager pm;
	Language lang;
	
	public void onDisable() {
		System.out.println("[FrameProtect] disabled.");
	}
	
	/**
	 * The managers are created before dm.loadLang and dm.start run against them, and the listener
	 * is registered only after that, so no handler sees an unloaded manager.
	 */
	public void onEnable() {
		//registerManagers
		lang = new Language(this);
		fm = new FrameManager(this);
		imp = new Importer(this);
		dm = new DataManager(this);
		pm = new PaintingManager(this);
		//configSettings
		dm.loadLang();
		dm.start();
		//listener
		getServer().getPluginManager().registerEvents(this, this);
		//Metrics
		try {
		    // The metrics graph gets one plotter, for the current language, so it has to be built
		    // after dm.loadLang has selected a language.
		    Metrics metrics = new Metrics(this);
		    Metrics.Graph graph = metrics.createGraph("Language");
		    langGraph(graph);
		    metrics.start();
		} catch (IOException e) {
			// Failing to reach the statistics service only logs a message; the plugin stays
			// enabled.
			System.out.println("[FrameProtect] Could not connect to mcstats.org");
		}
		System.out.println("[FrameProtect] enabled.");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Senders that are not players get false back, so Bukkit shows the command's usage text
		// instead.
		if(sender instanceof Player){
			Player p = (Player) sender;
			if(cmd.getName().equalsIgnoreCase("fp")){
				//No Arguments
				if(args.length == 0){
					PluginDescriptionFile info = this.getDescription();
					p.sendMessage(ChatColor.RED + "FrameProtect " + ChatColor.GOLD + info.getVersion() + ChatColor.GREEN +" by " + ChatColor.AQUA + "ExampleAuthor");
					p.sendMessage(ChatColor.GOLD + "/fp help");
					return true;
				//Arguments
				}else{
					//Protect
					if(isCommand(args[0], "protect", "p")){
						if(checkPermissions(p, "frameProtect.protect")){
							// Adding to protectors leaves other pending modes in place. onKlick
							// checks info, owner, protect and remove in that order, so only the
							// first matching mode acts on a click.
							protectors.add(p);
							lang.msg(p, lang.protect);
							return true;
						}
					}
					//Language
					if(isCommand(args[0], "lang", "l")){
						if(p.hasPermission("frameProtect.admin")){
							if(args.length == 1){
								lang.msg(p, "/fp lang <DE|EN|NL|HU|FR|TR|custom>");
								return true;
							}
							String l = args[1];
							// Only these seven codes are accepted. setLang stores the choice and
							// loadLang reloads the texts before the confirmation is read from
							// lang.
							if(l.equalsIgnoreCase("DE")||l.equalsIgnoreCase("EN")||l.equalsIgnoreCase("NL")||l.equalsIgnoreCase("HU")||l.equalsIgnoreCase("FR")||
									l.equalsIgnoreCase("TR")||l.equalsIgnoreCase("custom")){
								dm.setLang(l);
								dm.loadLang();
								lang.msg(p, lang.langChanged);
							}else{
								lang.msg(p, "/fp lang <DE|EN|NL|HU|FR|TR|custom>");
							}
							return true;
						}
					}
					//Remove
					if(isCommand(args[0], "remove", "r")){
						if(checkPermissions(p, "frameProtect.protect")){
							removers.add(p);
							lang.msg(p, lang.remove);
							return true;
						}
					}
					//Reload
					if(args[0].equalsIgnoreCase("reload")){
						if(p.hasPermission("frameProtect.admin")){
							// The in-memory managers are emptied first, so protections deleted
							// from storage don't linger. loadConfig runs after reloadConfig so it
							// reads the freshly read file, and the data loads come last.
							fm.clear();
							pm.clear();
							reloadConfig();
							dm.loadConfig();
							dm.loadMySqlData();
							dm.loadFrames();
							dm.loadPaintings();		
							lang.msg(p, lang.reload);
							return true;
						}
					}
					//Info
					if(isCommand(args[0], "info", "i")){
						if(checkPermissions(p, "frameProtect.info")){
							infomen.add(p);
							lang.msg(p, lang.info);
							return true;
						}
					}
					//Owner
					if(isCommand(args[0], "owner", "o")){
						if(p.hasPermission("frameProtect.admin")){
							if(args.length == 1){
								lang.msg(p, "/fp owner <player>");
								return true;
							}
							String player = args[1];
							// Only args[1] is used and the name is not checked against known
							// players. It is applied on the admin's next click.
							ownerMaker.put(p, player);
							lang.msg(p, lang.owner);
							return true;
						}
					}
					//Help
					if(args[0].equalsIgnoreCase("help")){
						p.sendMessage(ChatColor.RED + "FrameProtect " + ChatColor.GOLD + lang.help1);
						p.sendMessage(ChatColor.GOLD + "/fp protect " + ChatColor.AQUA + lang.help2);
						p.sendMessage(ChatColor.GOLD + "/fp remove " + ChatColor.AQUA + lang.help3);
						p.sendMessage(ChatColor.GOLD + "/fp info " + ChatColor.AQUA + lang.help4);
						p.sendMessage(ChatColor.GOLD + "/fp owner " + ChatColor.AQUA + lang.help5);
						p.sendMessage(ChatColor.GOLD + "/fp reload " + ChatColor.AQUA + lang.help7);
						p.sendMessage(ChatColor.GOLD + "/fp lang " + ChatColor.AQUA + lang.help8);
						return true;
					}
					//Unknown or not permitted subcommand
					PluginDescriptionFile info = this.getDescription();
					p.sendMessage(ChatColor.RED + "FrameProtect " + ChatColor.GOLD + info.getVersion() + ChatColor.GREEN +" by " + ChatColor.AQUA + "ExampleAuthor");
					p.sendMessage(ChatColor.GOLD + "/fp help");
					return true;
				}
			}
		}
		return false;
	}
	
	//************************************************************************** helpers
	private boolean checkPermissions(Player p, String perm){
		// Grants a command if any of the wildcard, frame or painting sub-permissions is held. For
		// "frameProtect.protect" it checks frameProtect.protect.*, .frame and .painting; onKlick
		// later checks the specific .frame or .painting node.
		if(p.hasPermission(perm + ".*") || p.hasPermission(perm + ".frame") || p.hasPermission(perm + ".painting")){
			return true;
		}
		return false;
	}
	
	private boolean isCommand(String cmd, String c1, String c2){
		if(cmd.equalsIgnoreCase(c1) || cmd.equalsIgnoreCase(c2)){
			return true;
		}
		return false;
	}
	
	//*************************************************************************** onBlockPlace
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockPlace(BlockPlaceEvent event){
		// At MONITOR priority this runs after the other listeners, and events they already
		// cancelled are left alone.
		if(event.isCancelled()) return;
		if(!stop_block_placing_over_frames) return;
		Player p = event.getPlayer();
		Location block = event.getBlockPlaced().getLocation();
		// The new block's location is tested for a frame first; a painting is checked only when no
		// frame is there.
		if(fm.isThereAFrame(block)){
			lang.msg(p, lang.blockPlaceFrame);
			event.setCancelled(true);
		}else{
			if(pm.isThereAPainting(block)){
				lang.msg(p, lang.blockPlacePainting);
				event.setCancelled(true);
			}
		}
	}
	
	//*************************************************************************** onBlockDestroy
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockDestroy(BlockBreakEvent event){
		if(event.isCancelled()) return;
		Player pe = event.getPlayer();
		// Admins skip the check before the option is even read, so they can always break such
		// blocks.
		if(pe.hasPermission("frameProtect.admin")) return;
		if(!protect_blocks) return;
		if(fm.isThereAFrameOnThisBlockAndIsItNotOwnedByThisPlayer(event.getPlayer(), event.getBlock())){
			lang.msg(pe, lang.blockDestroyBlock);
			event.setCancelled(true);
		}else{
			if(pm.isThereAPaintingOnThisBlockAndIsItNotOwnedByThisPlayer(event.getPlayer(), event.getBlock())){
				lang.msg(pe, lang.blockDestroyBlock);
				event.setCancelled(true);
			}
		}
	}
	
	//************************************************************************** onCreateHanging
	@EventHandler(priority = EventPriority.MONITOR)
	public void onCreateHanging(HangingPlaceEvent event){
		// Entities already placed by a cancelled event are ignored.
		if(event.isCancelled()) return;
		Player p = event.getPlayer();
		Entity ent = event.getEntity();
		if(ent == null) return;
		if(ent instanceof ItemFrame){
			// Placing a frame requires frameProtect.place.frame; without it the placement is
			// cancelled.
			if(!p.hasPermission("frameProtect.place.frame")){
				lang.msg(p, lang.cantPlaceFrame);
				event.setCancelled(true);
				return;
			}
			// A frame already on record that also sits at an occupied spot is reported as already
			// protected. Any other occupied spot is reported by the next check with a different
			// message.
			if(fm.getFrame(ent) != null){
				if(fm.isThereAFrame((ItemFrame) ent)){
					lang.msg(p, lang.allreadyProtectedFrame);
					event.setCancelled(true);
					return;
				}
			}
			if(fm.isThereAFrame((ItemFrame) ent)){
				lang.msg(p, lang.allreadyFrame);
				event.setCancelled(true);
				return;
			}
			// Without the autoprotect permission the frame is placed but stays unprotected.
			if(p.hasPermission("frameProtect.autoprotect.frame")){
				fm.addFrame(event.getEntity(), p.getName());
				if(!disable_create_and_destroy_messages){
					lang.msg(p, lang.createdFrame);
				}
				return;
			}
		}else if(ent instanceof Painting){
			if(!p.hasPermission("frameProtect.place.painting")){
				lang.msg(p, lang.cantPlacePainting);
				event.setCancelled(true);
				return;
			}
			// The painting branch rejects only paintings already on record whose location is
			// occupied; it has no separate check for an unprotected painting at the spot.
			if(pm.getPainting(ent) != null){
				if(pm.isThereAPainting(ent.getLocation())){
					lang.msg(p, lang.allreadyProtectedPainting);
					event.setCancelled(true);
					return;
				}
			}
			if(event.getEntity().getType() == EntityType.PAINTING){
				if(p.hasPermission("frameProtect.autoprotect.painting")){
					pm.addPainting(event.getEntity(), p.getName());
					if(!disable_create_and_destroy_messages){
						lang.msg(p, lang.createdPainting);
					}
					return;
				}
			}
		}
	}
	
	/**
	 * Returns the facing direction's enum name for a frame or painting, and null for any other
	 * entity type.
	 */
	public String getFace(Entity ent){
		if(ent.getType() == EntityType.ITEM_FRAME){
			ItemFrame itmfr = (ItemFrame) ent;
			return itmfr.getFacing().name();
		}else if(ent.getType() == EntityType.PAINTING){
			Painting painting = (Painting) ent;
			return painting.getFacing().name();
		}
		return null;
	}
	
	//**************************************************************************** onDestroyByEntity
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDestroyByEntity(HangingBreakByEntityEvent event){
		// Only player removers are checked against ownership. Any other remover is cancelled only
		// when disable_breaking_by_mobs is set.
		if(event.getRemover() instanceof Player){
			Player p = (Player)event.getRemover();
			//frame
			if(event.getEntity().getType() == EntityType.ITEM_FRAME){
				// The place permission also governs destroying, so players who may not place
				// frames cannot break any frame.
				if(!p.hasPermission("frameProtect.place.frame")){
					lang.msg(p, lang.cantDestroyFrame);
					event.setCancelled(true);
					return;
				}
				// Unprotected frames fall through and the event is left unchanged.
				if(fm.containsEntity(event.getEntity())){
					// The owner name is compared with the player's name ignoring case. The record
					// is removed before the break completes, so the frame is no longer protected.
					if(fm.getOwner(event.getEntity()).equalsIgnoreCase(p.getName())){
						if(!disable_create_and_destroy_messages){
							lang.msg(p, lang.destroyedFrame);
						}
						fm.removeFrame(event.getEntity());
					}else if(p.hasPermission("frameProtect.admin")){
						if(!disable_create_and_destroy_messages){
							lang.msg(p, lang.destroyedOtherFrame.replace("{player}", fm.getOwner(event.getEntity())));
						}
						fm.removeFrame(event.getEntity());
					}else{
						event.setCancelled(true);
						lang.msg(p, lang.notYourFrame);
						return;
					}
					// At HIGHEST priority this clears any cancellation made by lower-priority
					// listeners once owner or admin rights are confirmed.
					event.setCancelled(false);
					return;
				}
			}
			//painting
			if(event.getEntity().getType() == EntityType.PAINTING){
				if(!p.hasPermission("frameProtect.place.painting")){
					lang.msg(p, lang.cantDestroyPainting);
					event.setCancelled(true);
					return;
				}
				if(pm.containsEntity(event.getEntity())){
					if(pm.getOwner(event.getEntity()).equalsIgnoreCase(p.getName())){
						if(!disable_create_and_destroy_messages){
							lang.msg(p, lang.destroyedPainting);
						}
						pm.removePainting(event.getEntity());
					}else if(p.hasPermission("frameProtect.admin")){
						if(!disable_create_and_destroy_messages){
							lang.msg(p, lang.destroyedOtherPainting.replace("{player}", pm.getOwner(event.getEntity())));
						}
						pm.removePainting(event.getEntity());
					}else{
						event.setCancelled(true);
						lang.msg(p, lang.notYourPainting);
						return;
					}
					event.setCancelled(false);
					return;
				}
			}
		}else{
			if(disable_breaking_by_mobs){
				event.setCancelled(true);
				return;
			}
		}
	}
	
	//*************************************************************************************** onPiston
	@EventHandler(priority = EventPriority.HIGH)
	public void onPiston(BlockPistonExtendEvent event){
		// Cancels the extension when a frame or painting occupies the block just beyond the pushed
		// row. For example, a piston facing EAST that pushes blocks whose last one is at x=10
		// checks x=11. With no pushed blocks it checks the cell next to the piston.
		List<Block> blocks = event.getBlocks();
		int xPlus = 0;
		int yPlus = 0;
		int zPlus = 0;
		if(event.getDirection() == BlockFace.SOUTH){
			zPlus=1;
		}else if(event.getDirection() == BlockFace.NORTH){
			zPlus=-1;
		}else if(event.getDirection() == BlockFace.EAST){
			xPlus=1;
		}else if(event.getDirection() == BlockFace.WEST){
			xPlus=-1;
		}else if(event.getDirection() == BlockFace.UP){
			yPlus=1;
		}else if(event.getDirection() == BlockFace.DOWN){
			yPlus=-1;
		}
		Location loc;
		if(event.getLength() == 0){
			loc = event.getBlock().getLocation();
		}else{
			loc = blocks.get(event.getLength()-1).getLocation();
		}
		// Built from integer block coordinates, so it matches the block grid that the managers
		// look up.
		Location locc = new Location(loc.getWorld(), loc.getBlockX()+xPlus, loc.getBlockY()+yPlus, loc.getBlockZ()+zPlus);
		if(fm.isThereAFrame(locc)){
			event.setCancelled(true);
			return;
		}else{
			if(pm.isThereAPainting(locc)){ 
				event.setCancelled(true);
				return;
			}
		}
	}
	
	//****************************************************************************** onDestroy
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDestroy(HangingBreakEvent event){
		// ENTITY causes are left to onDestroyByEntity. The outer test lets in only explosions, or
		// any remaining cause when natural breaking is disabled. For example, PHYSICS with
		// disable_natural_breaking false does nothing.
		if(event.isCancelled()) return;
		if(event.getCause() != org.bukkit.event.hanging.HangingBreakEvent.RemoveCause.ENTITY){
			if(disable_natural_breaking || event.getCause() == org.bukkit.event.hanging.HangingBreakEvent.RemoveCause.EXPLOSION){
				//Explosion
				if(event.getCause() == org.bukkit.event.hanging.HangingBreakEvent.RemoveCause.EXPLOSION){
					// Explosions are cancelled only for protected entities, and only when mob
					// breaking is disabled, independent of disable_natural_breaking.
					if(disable_breaking_by_mobs){
						//frames
						if(event.getEntity().getType() == EntityType.ITEM_FRAME){
							if(fm.containsEntity(event.getEntity())){
								event.setCancelled(true);
								return;
							}
						}
						//paintings
						if(event.getEntity().getType() == EntityType.PAINTING){
							if(pm.containsEntity(event.getEntity())){
								event.setCancelled(true);
								return;
							}
						}
					}
				}else{
					//frames
					if(event.getEntity().getType() == EntityType.ITEM_FRAME){
						if(fm.containsEntity(event.getEntity())){
							event.setCancelled(true);
							return;
						}
					}
					//paintings
					if(event.getEntity().getType() == EntityType.PAINTING){
						if(pm.containsEntity(event.getEntity())){
							event.setCancelled(true);
							return;
						}
					}
				}
			}
		}
	}

	//**************************************************************************** onMobDamage
	@EventHandler
	public void onEntityDamageByEntityEvent(EntityDamageByEntityEvent event){
		// Runs at default priority. Frames hit by a player get creative and ownership checks; a
		// painting hit by anyone, or a frame hit by a non-player, is cancelled only under
		// disable_breaking_by_mobs, protected or not.
		if(event.isCancelled()) return;
		if(event.getEntityType() == EntityType.ITEM_FRAME || event.getEntityType() == EntityType.PAINTING){
			if(event.getEntityType() == EntityType.ITEM_FRAME && event.getDamager() instanceof Player){
				Player p = (Player) event.getDamager();
				//Creative
				if(!p.hasPermission("frameProtect.ignorecreative") && p.getGameMode() == GameMode.CREATIVE){
					event.setCancelled(true);
					lang.msg(p, lang.noCreative);
					return;
				}
				// Owners and admins pass; everyone else is blocked from damaging a protected
				// frame.
				if(fm.containsEntity(event.getEntity())){
					if(!fm.getOwner(event.getEntity()).equalsIgnoreCase(p.getName())){
						if(!p.hasPermission("frameProtect.admin")){
							event.setCancelled(true);
							lang.msg(p, lang.notYourFrame);
							return;
						}
					}
				}
			}else{
				if(disable_breaking_by_mobs){
					event.setCancelled(true);
					return;
				}
			}
		}	
	}
	
	//**************************************************************************** onKlick
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onKlick(PlayerInteractEntityEvent event){
		// The pending modes are tried in the order info, owner, protect, remove. Each consumes its
		// entry and returns, so the creative and ownership checks further down apply only to plain
		// clicks.
		if(event.isCancelled()) return;
		if(event.getRightClicked().getType() == EntityType.ITEM_FRAME){
			if(!(event.getPlayer() instanceof Player)){
				event.setCancelled(true);
				return;
			}
			Player p = event.getPlayer();
			//info
			if(infomen.contains(p)){
				if(p.hasPermission("frameProtect.info.frame")){
					event.setCancelled(true);
					// getOwner yields null for an unprotected frame, and that null selects the
					// not-protected message.
					String owner = fm.getOwner(event.getRightClicked());
					if(owner != null){
						lang.msg(p, lang.showOwnerFrame.replace("{player}", owner));
					}else{
						lang.msg(p, lang.notProtectedFrame);
					}
				}else{
					lang.msg(p, lang.noInfosFrame);
				}
				infomen.remove(p);
				return;
			}
			//owner
			if(ownerMaker.containsKey(p)){
				event.setCancelled(true);
				String owner = fm.getOwner(event.getRightClicked());
				String newOwner = ownerMaker.get(p);
				if(owner != null){
					FrameFP frame = fm.getFrame(event.getRightClicked());
					frame.setOwner(newOwner);
					dm.saveFrame(frame);
					lang.msg(p, lang.setOwnerFrame.replace("{owner}", owner).replace("{player}", newOwner));
				}else{
					lang.msg(p, lang.setOwnerErrorFrame);
				}
				ownerMaker.remove(p);
				return;
			}
			//protect
			if(protectors.contains(p)){
				// Protecting records the clicker as owner. An existing owner is never replaced,
				// whether it is the clicker or someone else.
				if(p.hasPermission("frameProtect.protect.frame")){
					event.setCancelled(true);
					String owner = fm.getOwner(event.getRightClicked());
					if(owner != null ){
						if(owner.equalsIgnoreCase(p.getName())){
							lang.msg(p, lang.allreadyProtectedYouFrame);
						}else{
							lang.msg(p, lang.allreadyProtectedFrame);
						}
					}else{
						fm.addFrame(event.getRightClicked(), p.getName());	
						lang.msg(p, lang.createdFrame);
					}
				}else{
					lang.msg(p, lang.noProtectFrame);
				}
				protectors.remove(p);
				return;
			}
			//remove
			if(removers.contains(p)){
				// Non-admins can unprotect only their own frames; admins can unprotect anyone's,
				// and the message names the previous owner.
				if(p.hasPermission("frameProtect.protect.frame")){
					event.setCancelled(true);
					String owner = fm.getOwner(event.getRightClicked());
					if(owner != null){
						if(owner.equalsIgnoreCase(p.getName())){		
							event.setCancelled(true);
							lang.msg(p, lang.deprotectedFrame);
							fm.removeFrame(event.getRightClicked());
						}else{
							if(p.hasPermission("frameProtect.admin")){
								lang.msg(p, lang.deprotectedOtherFrame.replace("{owner}", fm.getOwner(event.getRightClicked())));
								fm.removeFrame(event.getRightClicked());
							}else{
								event.setCancelled(true);
								lang.msg(p, lang.notYourFrame);
							}
						}
					}else{
						lang.msg(p, lang.notProtectedFrame);
					}
				}else{
					lang.msg(p, lang.noDeprotectFrame);
				}
				removers.remove(p);
				return;
			}
			
			//Creative
			if(!p.hasPermission("frameProtect.ignorecreative") && p.getGameMode() == GameMode.CREATIVE){
				event.setCancelled(true);
				lang.msg(p, lang.noCreative);
				return;
			}
			//click
			if(fm.containsEntity(event.getRightClicked())){
				if(!fm.getOwner(event.getRightClicked()).equalsIgnoreCase(p.getName())){
					if(!p.hasPermission("frameProtect.admin")){
						event.setCancelled(true);
						lang.msg(p, lang.notYourFrame);
						return;
					}
				}
			}
		}
		// Paintings follow the same mode sequence with painting permissions and messages, but they
		// have no creative or ownership check for plain clicks.
		if(event.getRightClicked().getType() == EntityType.PAINTING){
			if(!(event.getPlayer() instanceof Player)){
				event.setCancelled(true);
				return;
			}
			Player p = event.getPlayer();
			//info
			if(infomen.contains(p)){
				if(p.hasPermission("frameProtect.info.painting")){
					event.setCancelled(true);
					String owner = pm.getOwner(event.getRightClicked());
					if(owner != null){
						lang.msg(p, lang.showOwnerPainting.replace("{player}", owner));					
					}else{
						lang.msg(p, lang.notProtectedPainting);
					}
				}else{
					lang.msg(p, lang.noInfosPainting);
				}
				infomen.remove(p);
				return;
			}
			//owner
			if(ownerMaker.containsKey(p)){
				event.setCancelled(true);
				String owner = pm.getOwner(event.getRightClicked());
				String newOwner = ownerMaker.get(p);
				if(owner != null){
					PaintingFP painting = pm.getPainting(event.getRightClicked());
					painting.setOwner(newOwner);
					dm.savePainting(painting);
					lang.msg(p, lang.setOwnerPainting.replace("{owner}", owner).replace("{player}", newOwner));
				}else{
					lang.msg(p, lang.setOwnerErrorPainting);
				}
				ownerMaker.remove(p);
				return;
			}
			//protect
			if(protectors.contains(p)){
				if(p.hasPermission("frameProtect.protect.painting")){
					event.setCancelled(true);
					String owner = pm.getOwner(event.getRightClicked());
					if(owner != null ){
						if(owner.equalsIgnoreCase(p.getName())){
							lang.msg(p, lang.allreadyProtectedYouPainting);
						}else{
							lang.msg(p, lang.allreadyProtectedPainting);
						}
					}else{
						pm.addPainting(event.getRightClicked(), p.getName());	
						lang.msg(p, lang.createdPainting);
					}
				}else{
					lang.msg(p, lang.noProtectPainting);
				}
				protectors.remove(p);
				return;
			}
			//remove
			if(removers.contains(p)){
				// Mirrors frame removal: owners remove their own protection, and admins can remove
				// anyone's.
				if(p.hasPermission("frameProtect.protect.painting")){
					event.setCancelled(true);
					String owner = pm.getOwner(event.getRightClicked());
					if(owner != null){
						if(owner.equalsIgnoreCase(p.getName())){		
							event.setCancelled(true);
							lang.msg(p, lang.deprotectedPainting);
							pm.removePainting(event.getRightClicked());
						}else{
							if(p.hasPermission("frameProtect.admin")){
								lang.msg(p, lang.deprotectedOtherPainting.replace("{owner}", pm.getOwner(event.getRightClicked())));
								pm.removePainting(event.getRightClicked());
							}else{
								event.setCancelled(true);
								lang.msg(p, lang.notYourPainting);
							}
						}
					}else{
						lang.msg(p, lang.notProtectedPainting);
					}
				}else{
					lang.msg(p, lang.noDeprotectPainting);
				}
				removers.remove(p);
				return;
			}
		}
	}
	
	/**
	 * Adds one plotter named after the current language with a constant value of 1, so each server
	 * counts once for its language. An unrecognised code adds no plotter.
	 */
	public void langGraph(Metrics.Graph graph){
		String l = lang.getCurrentLang();
        if(l.equalsIgnoreCase("en")){
        	graph.addPlotter(new Metrics.Plotter("English") {

                @Override
                public int getValue() {
                    return 1;
                }

            });
        }else if(l.equalsIgnoreCase("de")){
        	graph.addPlotter(new Metrics.Plotter("German") {

                @Override
                public int getValue() {
                    return 1;
                }

            });
        }else if(l.equalsIgnoreCase("nl")){
        	graph.addPlotter(new Metrics.Plotter("Dutch") {

                @Override
                public int getValue() {
                    return 1;
                }

            });
        }else if(l.equalsIgnoreCase("hu")){
        	graph.addPlotter(new Metrics.Plotter("Hungarian") {

                @Override
                public int getValue() {
                    return 1;
                }

            });
        }else if(l.equalsIgnoreCase("fr")){
        	graph.addPlotter(new Metrics.Plotter("French") {

                @Override
                public int getValue() {
                    return 1;
                }

            });
        }else if(l.equalsIgnoreCase("tr")){
        	graph.addPlotter(new Metrics.Plotter("Turkish") {

                @Override
                public int getValue() {
                    return 1;
                }

            });
        }else if(l.equalsIgnoreCase("custom")){
        	graph.addPlotter(new Metrics.Plotter("custom") {

                @Override
                public int getValue() {
                    return 1;
                }

            });
        }
	}
	
}
