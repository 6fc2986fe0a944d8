/*
 * Migrates players and protections from an older database layout: either the MySQL tables
 * fp_player and fp_protection, or the SQLite tables PLAYER and PROTECTION. Both entry points run
 * importPlayers before importProtections. Players are copied through the player controller and
 * each records the id it received in the new store; protections are then reassigned from old owner
 * ids to those new ids. Each phase reads all rows with the connection open, closes it, and only
 * then writes through the controllers. Any exception that escapes a phase is reported to the
 * sender as a failed import.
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
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.protection.Protection;
import ch.dragon252525.frameprotect.protection.ProtectionBuilderException;
import ch.dragon252525.frameprotect.protection.datacontainer.DataContainer;
import ch.dragon252525.frameprotect.util.Messenger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.util.io.BukkitObjectInputStream;

public class Import_2_6
{

	/**
	 * Uses the active interface when MySQL is the current backend, otherwise one built from the
	 * configured MySQL settings.
	 */
	public static void importMySql(FrameProtect frameProtect, CommandSender sender)
	{
		Messenger messenger = frameProtect.getMessenger();
		messenger.msgRaw(sender, "Starting import...", true);

		try
		{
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

			messenger.msgRaw(sender, "Importing players...", true);
			List<PlayerData> players = importPlayers(frameProtect, databaseInterface, "fp_player");
			messenger.msgRaw(sender, "Importing protections...", true);
			importProtections(frameProtect, databaseInterface, "fp_protection", players);

			messenger.msgRaw(sender, "§aImport successful.", true);
		}
		catch (Exception e)
		{
			messenger.msgRaw(sender, "§cImport failed. See console for more info.", true);
			e.printStackTrace();
		}
	}

	public static void importSQLite(FrameProtect frameProtect, CommandSender sender)
	{
		Messenger messenger = frameProtect.getMessenger();
		messenger.msgRaw(sender, "Starting import...", true);

		try
		{
			messenger.msgRaw(sender, "Connecting to database...", true);
			// Opens the store named database in the plugin's data folder.
			Database database = new SQLite(frameProtect.getDataFolder().getAbsolutePath(), "database");
			DatabaseInterface databaseInterface = new DatabaseInterfaceSQLite(database);

			messenger.msgRaw(sender, "Importing players...", true);
			List<PlayerData> players = importPlayers(frameProtect, databaseInterface, "PLAYER");
			messenger.msgRaw(sender, "Importing protections...", true);
			importProtections(frameProtect, databaseInterface, "PROTECTION", players);

			messenger.msgRaw(sender, "§aImport successful.", true);
		}
		catch (Exception e)
		{
			messenger.msgRaw(sender, "§cImport failed. See console for more info.", true);
			e.printStackTrace();
		}
	}

	/**
	 * Rows are read into memory first and the connection is closed; only then are players written
	 * through the controller. A query error fails the import.
	 */
	private static List<PlayerData> importPlayers(FrameProtect frameProtect, DatabaseInterface databaseInterface, String table)
			throws SQLException
	{
		List<PlayerData> players = new ArrayList<PlayerData>();

		Statement stmt = null;
		ResultSet result = null;
		try
		{
			databaseInterface.beginConnection();
			stmt = databaseInterface.getConnection().createStatement();

			result = stmt.executeQuery("SELECT * FROM `" + table + "`;");
			while (result.next())
			{
				try
				{
					// Columns are read by name; a row that fails here is logged and skipped while
					// the rest continue.
					int id = result.getInt("id");
					String uuid = result.getString("uuid");
					String name = result.getString("name");
					players.add(new PlayerData(id, uuid, name));
				}
				catch (Exception e)
				{
					frameProtect.getLogger().warning("Error while importing player (" + e.getMessage() + "). Continue.");
				}
			}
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

			databaseInterface.endConnection();
		}

		for (PlayerData player : players)
		{
			try
			{
				frameProtect.getPlayerController().updatePlayer(player.uuid, player.name);
				// newId stays -1 when this fails, so that player's protections are rejected.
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
	 * Each row's data column holds a DataContainer written with Bukkit's object streams, and the
	 * protection's location is taken from that container. The owner is mapped by linear search
	 * from old id to new id. An owner not in players, or one whose newId stayed -1, throws, and
	 * the row is logged and skipped. Example: a row with owner 7 and a player with oldId 7 and
	 * newId 3 becomes a protection owned by 3.
	 */
	private static void importProtections(FrameProtect frameProtect, DatabaseInterface databaseInterface,
			String table, List<PlayerData> players) throws SQLException, IOException
	{
		List<Protection> protections = new ArrayList<Protection>();

		Statement stmt = null;
		ResultSet result = null;
		try
		{
			databaseInterface.beginConnection();
			stmt = databaseInterface.getConnection().createStatement();

			result = stmt.executeQuery("SELECT * FROM `" + table + "`;");
			while (result.next())
			{
				BukkitObjectInputStream ins = null;
				try
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes("data"));
					ins = new BukkitObjectInputStream(bais);
					DataContainer data = (DataContainer) ins.readObject();
					String uuid = result.getString("uuid");
					ProtectionType type = ProtectionType.byId(result.getInt("type"));
					int newOwnerId = -1;
					int oldOwnerId = result.getInt("owner");
					for (PlayerData player : players)
					{
						if (player.oldId == oldOwnerId)
						{
							newOwnerId = player.newId;
							break;
						}
					}

					if (newOwnerId == -1)
					{
						throw new Exception("unknown owner");
					}

					protections.add(Protection.newProtection().data(data).location(data.getLocation())
							.owner(newOwnerId).uuid(uuid).type(type).build());
				}
				catch (Exception | ProtectionBuilderException e)
				{
					frameProtect.getLogger().warning("Error while importing protection (" + e.getMessage() + "). Continue.");
				}
				// Reached for both imported and rejected rows, since the catch above does not
				// rethrow; an IOException from close propagates and ends the import.
				if (ins != null)
				{
					ins.close();
				}
			}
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

			databaseInterface.endConnection();
		}

		// Writes run after endConnection, each protection on its own, so one failing write does
		// not stop the others.
		for (Protection protection : protections)
		{
			try
			{
				frameProtect.getProtectionController().updateProtection(protection);
			}
			catch (Exception e)
			{
				frameProtect.getLogger().warning("Error while importing protection (" + e.getMessage() + "). Continue.");
			}
		}
	}

	/**
	 * Pairs an owner's id in the source table with the id assigned by the new store; newId stays
	 * -1 until a successful lookup sets it.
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
