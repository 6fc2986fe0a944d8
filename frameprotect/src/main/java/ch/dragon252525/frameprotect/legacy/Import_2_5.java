/*
 * Migrates protections and settings from an older storage layout into the current plugin store.
 * Both entry points read the old item frame and painting records, from MySQL tables or from YAML
 * save files. Each record is resolved to a live hanging entity in a loaded world, and the matches
 * are collected as ProtectionData. saveProtections then writes each owner and protection through
 * the plugin's database interface and controllers, and importConfig can map the old config keys
 * onto the new ones. Item frames are processed before paintings and the config comes last;
 * progress and the outcome are reported to the command sender.
 */
package ch.dragon252525.frameprotect.legacy;

import ch.dragon252525.frameprotect.Configuration;
import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.datamodel.database.Database;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterfaceMySQL;
import ch.dragon252525.frameprotect.datamodel.database.MySQL;
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.protection.Protection;
import ch.dragon252525.frameprotect.protection.ProtectionBuilderException;
import ch.dragon252525.frameprotect.protection.datacontainer.DataContainer;
import ch.dragon252525.frameprotect.util.ConfigAccessor;
import ch.dragon252525.frameprotect.util.Messenger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;

/**
 * Records are matched only against entities Bukkit currently has loaded, so an old frame whose
 * entity is not loaded is not found.
 */
public class Import_2_5
{

	/**
	 * A false result for a table throws a bare Exception so control jumps to the catch, skipping
	 * the later steps and reporting failure. Rows already collected for that table are still
	 * saved, because importProtectionsFromMySQL saves before it returns.
	 */
	public static void importMySql(FrameProtect frameProtect, CommandSender sender, String configFile)
	{
		Messenger messenger = frameProtect.getMessenger();
		try
		{
			messenger.msgRaw(sender, "Starting import...", true);

			messenger.msgRaw(sender, "Importing itemframe protections...", true);
			boolean ok = importProtectionsFromMySQL(frameProtect, "fp_frames", ProtectionType.ITEM_FRAME);

			if (!ok)
			{
				throw new Exception();
			}

			messenger.msgRaw(sender, "Importing painting protections...", true);
			ok = importProtectionsFromMySQL(frameProtect, "fp_paintings", ProtectionType.PAINTING);

			if (!ok)
			{
				throw new Exception();
			}

			if (configFile != null)
			{
				messenger.msgRaw(sender, "Importing config...", true);
				importConfig(frameProtect, configFile);
			}

			messenger.msgRaw(sender, "§aImport successful.", true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			messenger.msgRaw(sender, "§cImport failed. See console for more info.", true);
		}
	}

	/**
	 * Per-record errors are only logged, so this reports success unless something outside a record
	 * loop throws, for example a world key whose value is not a section, which makes
	 * getConfigurationSection return null.
	 */
	public static void importFile(FrameProtect frameProtect, CommandSender sender, String configFile)
	{
		Messenger messenger = FrameProtect.getInstance().getMessenger();
		try
		{
			messenger.msgRaw(sender, "Starting import...", true);

			messenger.msgRaw(sender, "Importing itemframe protections...", true);
			importProtectionsFromFile(frameProtect, new ConfigAccessor(frameProtect, "saves/frames.dat"), ProtectionType.ITEM_FRAME);

			messenger.msgRaw(sender, "Importing painting protections...", true);
			importProtectionsFromFile(frameProtect, new ConfigAccessor(frameProtect, "saves/paintings.dat"), ProtectionType.PAINTING);

			if (configFile != null)
			{
				messenger.msgRaw(sender, "Importing config...", true);
				importConfig(frameProtect, configFile);
			}

			messenger.msgRaw(sender, "§aImport successful.", true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			frameProtect.getMessenger().msgRaw(sender, "§cImport failed. See console for more info.", true);
		}
	}

	/**
	 * Uses the plugin's own interface when MySQL is already the active backend, otherwise a new
	 * MySQL interface built from the configured credentials. Columns are read by position as
	 * owner, world, x, y, z and facing. Rows are collected while the connection is open and
	 * written only after endConnection. Returns false when the query itself fails; a bad row is
	 * logged and skipped.
	 */
	private static boolean importProtectionsFromMySQL(FrameProtect frameProtect, String table, ProtectionType type) throws SQLException
	{
		boolean ok = true;
		List<ProtectionData> protections = new ArrayList<ProtectionData>();
		DatabaseInterface databaseInterface;
		if (frameProtect.getConfiguration().useMySql())
		{
			databaseInterface = frameProtect.getDatabaseInterface();
		}
		else
		{
			Configuration config = frameProtect.getConfiguration();
			Database database = new MySQL(config.getMysqlHost(), config.getMysqlPort(), config.getMysqlDatabase(),
					config.getMysqlUsername(), config.getMysqlPassword());
			databaseInterface = new DatabaseInterfaceMySQL(database, config.isMysqlAlwaysOpen());
		}

		Statement stmt = null;
		ResultSet result = null;
		databaseInterface.beginConnection();
		try
		{
			stmt = databaseInterface.getConnection().createStatement();

			result = stmt.executeQuery("SELECT * FROM `" + table + "`;");
			while (result.next())
			{
				try
				{
					String owner = result.getString(1);
					World world = frameProtect.getServer().getWorld(result.getString(2));
					int x = result.getInt(3);
					int y = result.getInt(4);
					int z = result.getInt(5);
					// An unknown face name throws here, and the row is logged and skipped.
					BlockFace face = BlockFace.valueOf(result.getString(6));
					// Rows for worlds not loaded on this server, for entities no longer present,
					// or for entities without a data container are dropped with no warning.
					if (world == null) continue;
					Location loc = new Location(world, x, y, z);
					Entity ent = getEntity(type.toEntityType(), loc, face);
					if (ent == null) continue;
					DataContainer data = DataContainer.byEntity(ent);
					if (data == null) continue;
					// The protection is keyed by the live entity's UUID as a string, kept
					// alongside the block location from the record.
					protections.add(new ProtectionData(data, ent.getUniqueId().toString(), owner, type, loc));
				}
				catch (Exception e)
				{
					frameProtect.getLogger().warning("Error while importing protection (" + e.getMessage() + "). Continue.");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ok = false;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
			if (result != null)
			{
				try
				{
					result.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}

		databaseInterface.endConnection();
		saveProtections(frameProtect, protections);
		return ok;
	}

	/**
	 * Top-level keys are world names, and each nested key encodes one record as x!y!z!FACE with
	 * the owner name as its value. For example, key 10!64!-4!NORTH gives block (10, 64, -4) facing
	 * north. Keys with fewer than four parts or non-numeric coordinates throw inside the try and
	 * are logged.
	 */
	private static void importProtectionsFromFile(FrameProtect frameProtect, ConfigAccessor cfg, ProtectionType type)
	{
		List<ProtectionData> protections = new ArrayList<ProtectionData>();

		for (String worldName : cfg.getConfig().getKeys(false))
		{
			World world = frameProtect.getServer().getWorld(worldName);
			if (world == null) continue;
			for (String sLoc : cfg.getConfig().getConfigurationSection(worldName).getKeys(false))
			{
				try
				{
					String[] locationParts = sLoc.split("!");
					String owner = cfg.getConfig().getString(worldName + "." + sLoc);
					int x = Integer.parseInt(locationParts[0]);
					int y = Integer.parseInt(locationParts[1]);
					int z = Integer.parseInt(locationParts[2]);
					BlockFace face = BlockFace.valueOf(locationParts[3]);
					Location loc = new Location(world, x, y, z);
					Entity ent = getEntity(type.toEntityType(), loc, face);
					if (ent == null) continue;
					DataContainer data = DataContainer.byEntity(ent);
					if (data == null) continue;
					protections.add(new ProtectionData(data, ent.getUniqueId().toString(), owner, type, loc));
				}
				catch (Exception e)
				{
					frameProtect.getLogger().warning("Error while importing protection (" + e.getMessage() + "). Continue.");
				}
			}
		}
		saveProtections(frameProtect, protections);
	}

	/**
	 * Resolves each owner by name; owners the server has never seen are skipped with no log entry.
	 * The player row is written first so that the controller lookup after it can return an id, and
	 * that id becomes the protection's owner. A failure on one record is logged and the loop moves
	 * on.
	 */
	private static void saveProtections(FrameProtect frameProtect, List<ProtectionData> protections)
	{
		for (ProtectionData data : protections)
		{
			try
			{
				// The name-based Bukkit lookup is deprecated, hence the suppression.
				@SuppressWarnings("deprecation")
				OfflinePlayer player = frameProtect.getServer().getOfflinePlayer(data.ownerName);
				if (player != null && player.hasPlayedBefore())
				{
					String uuid = player.getUniqueId().toString();
					String name = player.getName();
					frameProtect.getDatabaseInterface().beginConnection();
					frameProtect.getDatabaseInterface().savePlayer(uuid, name);
					frameProtect.getDatabaseInterface().endConnection();
					int ownerId = frameProtect.getPlayerController().getPlayer(player).getId();
					Protection protection = Protection.newProtection().data(data.data).location(data.location).owner(ownerId)
							.uuid(data.uuid).type(data.type).build();
					frameProtect.getProtectionController().updateProtection(protection);
				}
			}
			catch (Exception | ProtectionBuilderException e)
			{
				frameProtect.getLogger().warning("Error while importing protection (" + e.getMessage() + "). Continue.");
			}
		}
	}

	/**
	 * Scans the world's entities for the first one of the given type whose block coordinates and
	 * facing equal the record, and returns null when none matches. For example, an entity at
	 * (10.5, 64.03, -3.5) lies in block (10, 64, -4) and matches a record at 10, 64, -4. The
	 * Hanging cast requires type to be a hanging entity type.
	 */
	private static Entity getEntity(EntityType type, Location location, BlockFace face)
	{
		for (Entity ent : location.getWorld().getEntities())
		{
			if (ent.getType() != type) continue;
			Location loc = ent.getLocation();
			if (location.getY() == loc.getBlockY() && location.getX() == loc.getBlockX()
					&& location.getZ() == loc.getBlockZ() && face == ((Hanging) ent).getFacing())
			{
				return ent;
			}
		}
		return null;
	}

	/**
	 * Does nothing if the old file is absent. Old disable_* keys are inverted, so a missing key,
	 * which getBoolean reads as false, becomes enabled. Each old breaking flag feeds both the
	 * protected and the unprotected setting. The values are written into the plugin's config and
	 * saved, and Configuration.load then reloads the in-memory settings from it.
	 */
	private static void importConfig(FrameProtect frameProtect, String file)
	{
		ConfigAccessor cfg = new ConfigAccessor(frameProtect, file);
		if (!cfg.fileExists()) return;
		FileConfiguration config = cfg.getConfig();
		// extract
		boolean messagesCreateAndDestroy = !config.getBoolean("disable_create_and_destroy_messages");
		boolean messagesNotYours = !config.getBoolean("disable_not_yours_messages");
		boolean settingsProtectedNaturalBreaking = !config.getBoolean("disable_natural_breaking");
		boolean settingsUnprotectedNaturalBreaking = !config.getBoolean("disable_natural_breaking");
		boolean settingsProtectedBreakingByMobs = !config.getBoolean("disable_breaking_by_mobs");
		boolean settingsUnprotectedBreakingByMobs = !config.getBoolean("disable_breaking_by_mobs");
		boolean settingsProtectedProtectBlocks = config.getBoolean("protect_blocks");
		boolean settingsProtectedBlockPlacingOverThings = config.getBoolean("stop_block_placing_over_frames");
		// save into new config
		config = frameProtect.getConfig();
		config.set("messages.createAndDestroy", messagesCreateAndDestroy);
		config.set("messages.notYours", messagesNotYours);
		config.set("settings.protected.naturalBreaking", settingsProtectedNaturalBreaking);
		config.set("settings.protected.breakingByMobs", settingsProtectedBreakingByMobs);
		config.set("settings.protected.protectBlocks", settingsProtectedProtectBlocks);
		config.set("settings.protected.blockOnHanging", settingsProtectedBlockPlacingOverThings);
		config.set("settings.unprotected.naturalBreaking", settingsUnprotectedNaturalBreaking);
		config.set("settings.unprotected.breakingByMobs", settingsUnprotectedBreakingByMobs);
		frameProtect.saveConfig();
		// reload
		frameProtect.getConfiguration().load();
	}

	/**
	 * Holds one matched record between the read phase and saveProtections; ownerName is the
	 * owner's player name as stored in the old data, not a UUID.
	 */
	private static class ProtectionData
	{
		private DataContainer data;
		private String uuid;
		private String ownerName;
		private ProtectionType type;
		private Location location;

		ProtectionData(DataContainer data, String uuid, String ownerName, ProtectionType type, Location location)
		{
			this.data = data;
			this.uuid = uuid;
			this.ownerName = ownerName;
			this.type = type;
			this.location = location;
		}
	}

}
