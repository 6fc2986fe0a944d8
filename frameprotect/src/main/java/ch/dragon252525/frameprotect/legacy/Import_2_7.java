/*
 * Copies players and protections from the storage backend that is not active into the active one:
 * from MySQL when SQLite is in use, and from SQLite when MySQL is. Each entry point opens the
 * source interface once and closes it in its finally block. importPlayers and importProtections
 * read through that interface and write through the plugin's controllers. Players are imported
 * first, so each protection's owner can be rewritten from its source id to the id that player
 * received in the active store.
 */
package ch.dragon252525.frameprotect.legacy;

import ch.dragon252525.frameprotect.Configuration;
import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.datamodel.database.Database;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterfaceMySQL;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterfaceSQLite;
import ch.dragon252525.frameprotect.datamodel.database.MySQL;
import ch.dragon252525.frameprotect.datamodel.database.SQLite;
import ch.dragon252525.frameprotect.protection.Protection;
import ch.dragon252525.frameprotect.protection.ProtectionPlayer;
import ch.dragon252525.frameprotect.util.Messenger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class Import_2_7
{

	/**
	 * Runs only when MySQL is not the active backend; the source is built from the configured
	 * MySQL settings.
	 */
	public static void importMySql(FrameProtect frameProtect, CommandSender sender)
	{
		Messenger messenger = frameProtect.getMessenger();

		if (frameProtect.getConfiguration().useMySql())
		{
			messenger.msgRaw(sender, "§cNothing to import.", true);
			return;
		}

		messenger.msgRaw(sender, "Starting import...", true);
		DatabaseInterface databaseInterface = null;

		try
		{
			messenger.msgRaw(sender, "Connecting to database...", true);
			Configuration config = frameProtect.getConfiguration();
			Database database = new MySQL(config.getMysqlHost(), config.getMysqlPort(), config.getMysqlDatabase(),
					config.getMysqlUsername(), config.getMysqlPassword());
			databaseInterface = new DatabaseInterfaceMySQL(database, config.isMysqlAlwaysOpen());
			databaseInterface.beginConnection();

			messenger.msgRaw(sender, "Importing players...", true);
			List<PlayerData> players = importPlayers(frameProtect, databaseInterface);

			messenger.msgRaw(sender, "Importing protections...", true);
			importProtections(frameProtect, databaseInterface, players);

			messenger.msgRaw(sender, "§aImport successful.", true);
		}
		catch (Exception e)
		{
			messenger.msgRaw(sender, "§cImport failed. See console for more info.", true);
			e.printStackTrace();
		}
		finally
		{
			// endConnection runs whether the import succeeded or failed; the null check covers a
			// failure before the interface was created.
			if (databaseInterface != null)
			{
				databaseInterface.endConnection();
			}
		}
	}

	/**
	 * Runs only when MySQL is the active backend; the source SQLite store is opened with the data
	 * folder path and the name /store/database.
	 */
	public static void importSQLite(FrameProtect frameProtect, CommandSender sender)
	{
		Messenger messenger = frameProtect.getMessenger();

		if (!frameProtect.getConfiguration().useMySql())
		{
			messenger.msgRaw(sender, "§cNothing to import.", true);
			return;
		}

		messenger.msgRaw(sender, "Starting import...", true);
		DatabaseInterface databaseInterface = null;

		try
		{
			messenger.msgRaw(sender, "Connecting to database...", true);
			Database database = new SQLite(frameProtect.getDataFolder().getAbsolutePath(), "/store/database");
			databaseInterface = new DatabaseInterfaceSQLite(database);
			databaseInterface.beginConnection();

			messenger.msgRaw(sender, "Importing players...", true);
			List<PlayerData> players = importPlayers(frameProtect, databaseInterface);

			messenger.msgRaw(sender, "Importing protections...", true);
			importProtections(frameProtect, databaseInterface, players);

			messenger.msgRaw(sender, "§aImport successful.", true);
		}
		catch (Exception e)
		{
			messenger.msgRaw(sender, "§cImport failed. See console for more info.", true);
			e.printStackTrace();
		}
		finally
		{
			if (databaseInterface != null)
			{
				databaseInterface.endConnection();
			}
		}
	}

	/**
	 * All source players are read into memory before any is written; each is then written through
	 * the player controller, and the id the controller returns for its UUID is recorded.
	 */
	private static List<PlayerData> importPlayers(FrameProtect frameProtect, DatabaseInterface databaseInterface)
			throws SQLException
	{
		List<PlayerData> players = new ArrayList<PlayerData>();

		// Source players are read through the interface's own schema. If writing or looking up a
		// player fails, newId stays -1, so that player's protections are rejected.
		for (ProtectionPlayer player : databaseInterface.getPlayers())
		{
			players.add(new PlayerData(player.getId(), player.getUuid(), player.getName()));
		}

		for (PlayerData player : players)
		{
			try
			{
				frameProtect.getPlayerController().updatePlayer(player.uuid, player.name);
				player.newId = frameProtect.getPlayerController().getPlayerByUUID(player.uuid).getId();
			}
			catch (Exception e)
			{
				frameProtect.getLogger().warning("Error while importing player (" + e.getMessage() + "). Continue.");
			}
		}

		return players;
	}

	/**
	 * Protections come from the source interface, have their owner rewritten in place to the
	 * mapped new id, and are saved through the protection controller. An owner with no mapping, or
	 * with newId still -1, throws, and only that protection is skipped. Example: source owner 5
	 * mapped to newId 12 is saved with owner 12.
	 */
	private static void importProtections(FrameProtect frameProtect, DatabaseInterface databaseInterface,
			List<PlayerData> players) throws SQLException, IOException
	{
		for (Protection protection : databaseInterface.getProtections())
		{
			try
			{
				int newOwnerId = -1;
				for (PlayerData player : players)
				{
					if (player.oldId == protection.getOwner())
					{
						newOwnerId = player.newId;
						break;
					}
				}

				if (newOwnerId == -1)
				{
					throw new Exception("unknown owner");
				}

				protection.setOwner(newOwnerId);
				frameProtect.getProtectionController().updateProtection(protection);
			}
			catch (Exception e)
			{
				frameProtect.getLogger().warning("Error while importing protection (" + e.getMessage() + "). Continue.");
			}
		}
	}

	/**
	 * Pairs a player's source id with the id assigned in the active store; -1 marks a player whose
	 * write or lookup failed.
	 */
	private static class PlayerData
	{
		private int oldId;
		private int newId = -1;
		private String uuid;
		private String name;

		PlayerData(int oldId, String uuid, String name)
		{
			this.oldId = oldId;
			this.uuid = uuid;
			this.name = name;
		}
	}

}
