/*
 * Runs the SQL reads and writes for players, worlds and protections against three named tables,
 * and leaves table creation and the uuid/name upsert to subclasses. Callers wrap each group of
 * calls in beginConnection() and endConnection(): the first opens the Database when there is no
 * open connection, the second closes it unless alwaysOpen is set, and the query methods use
 * getConnection() in between. A protection's DataContainer is stored as bytes from Bukkit's object
 * streams, and its world is referenced by a worldId looked up through the world's UUID. Errors are
 * printed or logged and become null, false or a shorter list instead of being thrown.
 */
package ch.dragon252525.frameprotect.datamodel.database;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.protection.Protection;
import ch.dragon252525.frameprotect.protection.ProtectionBuilderException;
import ch.dragon252525.frameprotect.protection.ProtectionPlayer;
import ch.dragon252525.frameprotect.protection.datacontainer.DataContainer;
import ch.dragon252525.frameprotect.util.ErrorLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public abstract class DatabaseInterface {
	protected Database database;
	protected String playerTable;
	protected String worldTable;
	protected String protectionTable;
	/**
	 * When true, endConnection() keeps the connection, so later beginConnection() calls reuse it.
	 */
	private boolean alwaysOpen;

	/**
	 * Package-private, so only classes in this package can call it.
	 */
	DatabaseInterface(Database database, String playerTable, String worldTable, String protectionTable, boolean alwaysOpen) {
		this.database = database;
		this.playerTable = playerTable;
		this.worldTable = worldTable;
		this.protectionTable = protectionTable;
		this.alwaysOpen = alwaysOpen;
	}

	public void beginConnection() {
		try {
			// Opens only when there is no connection or it has been closed, so repeated begin
			// calls reuse an open connection; an SQLException is printed and not rethrown.
			if (database != null && (database.getConnection() == null || database.getConnection().isClosed()))
				database.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void endConnection() {
		if (!alwaysOpen)
			database.close();
	}

	/**
	 * returns true if the database connection is valid
	 * or can be established.
	 */
	public boolean testConnection() {
		beginConnection();
		// Success means only that a Connection object exists after beginConnection(); no query is
		// run.
		boolean ok = getConnection() != null;
		// With alwaysOpen false, this closes the connection the test just opened.
		endConnection();
		return ok;
	}

	/**
	 * returns the present database connection
	 */
	public Connection getConnection() {
		return database.getConnection();
	}

	/**
	 * creates the tables if they are not already present.
	 */
	public abstract void createTables();

	/**
	 * creates or updates the player entry in the database.
	 */
	public void savePlayer(String uuid, String name) {
		saveThing(uuid, name, playerTable);
	}

	/**
	 * creates or updates the world entry in the database.
	 */
	public void saveWorld(String uuid, String name) {
		saveThing(uuid, name, worldTable);
	}

	/**
	 * Subclasses write the create-or-update of a uuid/name row in the given table; savePlayer and
	 * saveWorld both go through here.
	 */
	protected abstract void saveThing(String uuid, String name, String tableName);

	/**
	 * remove the given protection from the database.
	 */
	public boolean removeProtection(String uuid) {
		return removeThing(uuid, protectionTable);
	}

	/**
	 * remove the given player from the database.
	 */
	public boolean removePlayer(String uuid) {
		return removeThing(uuid, playerTable);
	}

	/**
	 * remove the given world from the database.
	 */
	public boolean removeWorld(String uuid) {
		return removeThing(uuid, worldTable);
	}

	protected boolean removeThing(String uuid, String tableName) {
		boolean success = false;
		PreparedStatement stmt = null;
		try {
			// The table name is concatenated because SQL identifiers can't be bound as parameters;
			// only the uuid is bound.
			stmt = getConnection().prepareStatement("DELETE FROM `" + tableName + "` WHERE `uuid` = ?");
			stmt.setString(1, uuid);
			// True when at least one row was deleted; an unknown uuid gives false, and so does an
			// SQLException.
			success = stmt.executeUpdate() != 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return success;
	}

	/**
	 * this method returns a list containing all protections present
	 * in the database whose world is loaded. please note this may
	 * result in a massive load on large databases so call this
	 * method sparingly.
	 */
	public List<Protection> getProtections() {
		List<Protection> protections = new ArrayList<Protection>();
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			// The inner join drops any protection whose worldId has no matching row in the world
			// table.
			stmt = getConnection().prepareStatement(
                "SELECT `p`.`uuid` AS 'protectionUUID', `ownerId`, `type`, `w`.`uuid` AS 'worldUUID', `x`, `y`, `z`, `data`" +
                "FROM `" + protectionTable + "` AS `p`" + 
                "JOIN `" + worldTable + "` AS `w` ON `p`.`worldId` = `w`.`worldId`;"
			);
			result = stmt.executeQuery();
			while (result.next()) {
				BukkitObjectInputStream ins = null;
				try {
					String protectionUUID = result.getString("protectionUUID");
					int ownerId = result.getInt("ownerId");
					ProtectionType type = ProtectionType.byId(result.getInt("type"));
					String worldUUID = result.getString("worldUUID");
					double x = result.getDouble("x");
					double y = result.getDouble("y");
					double z = result.getDouble("z");
					World world = FrameProtect.getInstance().getServer().getWorld(UUID.fromString(worldUUID));
					// Rows whose world isn't loaded on the server are skipped; continue still runs
					// the finally below while ins is null.
					if (world == null) continue;
					Location location = new Location(world, x, y, z);
					// The data column holds the bytes that saveProtection wrote with
					// BukkitObjectOutputStream, read back with the matching input stream.
					ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes("data"));
					ins = new BukkitObjectInputStream(bais);
					DataContainer data = (DataContainer) ins.readObject();
					Protection protection = Protection.newProtection()
					                                  .type(type)
					                                  .uuid(protectionUUID)
					                                  .owner(ownerId)
					                                  .location(location)
					                                  .data(data)
					                                  .build();
					protections.add(protection);
				} catch (InvalidClassException e) {
					FrameProtect.getInstance().getLogger().warning("Unable to load protection. See error.log for more info.");
					ErrorLog log = FrameProtect.getInstance().getErrorLog();
					log.writeHeader("Unable to load protection.");
					log.write("The stored data does not equal the newest version of the class.");
					log.write("Please delete this protection manually.");
					log.write("> Type: " + ProtectionType.byId(result.getInt("type")));
					log.write("> UUID: " + result.getString("protectionUUID"));
					log.write("> Owner: " + result.getString("ownerId"));
					log.writeException(e);
					log.writeFooter();
				} catch (Exception | ProtectionBuilderException e) {
					FrameProtect.getInstance().getLogger().warning("Unable to load protection. See error.log for more info.");
					ErrorLog log = FrameProtect.getInstance().getErrorLog();
					log.writeHeader("Unable to load protection.");
					log.write(e.getMessage());
					log.write("Please delete this protection manually.");
					log.write("> Type: " + ProtectionType.byId(result.getInt("type")));
					log.write("> UUID: " + result.getString("protectionUUID"));
					log.write("> Owner: " + result.getString("ownerId"));
					log.writeException(e);
					log.writeFooter();
				} finally {
					try { if (ins != null) ins.close(); } catch (Exception e) { e.printStackTrace(); }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close(); 	} catch (SQLException e) { e.printStackTrace(); }
			try { if (result != null) result.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return protections;
	}

	/**
	 * returns a player matching the given ID or
	 * null if no player was found
	 */
	public ProtectionPlayer getPlayerById(int id) {
		String uuid = null, name = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			stmt = getConnection().prepareStatement("SELECT `uuid`, `name` FROM `" + playerTable + "` WHERE `playerId` = ?");
			stmt.setInt(1, id);
			result = stmt.executeQuery();
			// Only the first matching row is read; uuid stays null when nothing matches or the
			// query fails, and that gives a null result.
			if (result.next()) {
				uuid = result.getString("uuid");
				name = result.getString("name");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close();	} catch (SQLException e) { e.printStackTrace(); }
			try { if (result != null) result.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return uuid == null ? null : new ProtectionPlayer(id, uuid, name);
	}

	/**
	 * returns a player matching the given UUID or
	 * null if no player was found
	 */
	public ProtectionPlayer getPlayerByUUID(String uuid) {
		int id = -1;
		String name = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			stmt = getConnection().prepareStatement("SELECT `playerId`, `name` FROM `" + playerTable + "` WHERE `uuid` = ?");
			stmt.setString(1, uuid);
			result = stmt.executeQuery();
			// id stays -1 when no row matches, which marks the player as not found.
			if (result.next()) {
				id = result.getInt("playerId");
				name = result.getString("name");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close();	} catch (SQLException e) { e.printStackTrace(); }
			try { if (result != null) result.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		// The returned player keeps the uuid exactly as passed in.
		return id == -1 ? null : new ProtectionPlayer(id, uuid, name);
	}

	/**
	 * returns a player matching the given name or
	 * null if no player was found
	 */
	public ProtectionPlayer getPlayerByName(String lastName) {
		int id = -1;
		String uuid = null, name = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			stmt = getConnection().prepareStatement("SELECT * FROM `" + playerTable + "` WHERE `name` = ?");
			stmt.setString(1, lastName);
			result = stmt.executeQuery();
			// When several players share this name, only the first row returned is used.
			if (result.next()) {
				id = result.getInt("playerId");
				uuid = result.getString("uuid");
				name = result.getString("name");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close(); 	} catch (SQLException e) { e.printStackTrace(); }
			try { if (result != null) result.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return id == -1 ? null : new ProtectionPlayer(id, uuid, name);
	}

	/**
	 * returns a list containing ALL players present in the database
	 */
	public List<ProtectionPlayer> getPlayers() {
		// A failure yields an empty list, or the rows read before the SQLException.
		List<ProtectionPlayer> players = new ArrayList<ProtectionPlayer>();
		Statement stmt = null;
		ResultSet result = null;
		try {
			stmt = getConnection().createStatement();
			result = stmt.executeQuery("SELECT * FROM `" + playerTable + "`;");
			while (result.next()) {
				int id = result.getInt("playerId");
				String uuid = result.getString("uuid");
				String name = result.getString("name");
				players.add(new ProtectionPlayer(id, uuid, name));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close(); 	} catch (SQLException e) { e.printStackTrace(); }
			try { if (result != null) result.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return players;
	}

	/**
	 * saves a single protection, updating the existing entry
	 * or inserting a new one if none exists; false if that failed.
	 */
	public boolean saveProtection(Protection protection) {
		PreparedStatement stmt = null;
		try {
			// The DataContainer is serialized before any SQL runs, so an IOException here returns
			// false without touching the table.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			BukkitObjectOutputStream oos = new BukkitObjectOutputStream(bos);
			oos.writeObject(protection.getData());
			oos.flush();
			oos.close();
			bos.close();
			byte[] data = bos.toByteArray();
			String protectionUUID = protection.getUuid();
			int ownerId = protection.getOwner();
			int type = protection.getType().getId();
			// The world is stored by its UUID; the subqueries below turn it into the worldId from
			// the world table.
			String worldUUID = protection.getWorld().getUID().toString();
			double x = protection.getLocation().getX();
			double y = protection.getLocation().getY();
			double z = protection.getLocation().getZ();
			// An UPDATE of the existing row is tried first; parameters 1 to 7 fill SET, and the
			// protection uuid is parameter 8 in WHERE.
			stmt = getConnection().prepareStatement(
				"UPDATE `" + protectionTable + "`" +
				"  SET `ownerId` = ?, `type` = ?, `worldId` = (" +
				"    SELECT `worldId`" +
				"    FROM `" + worldTable + "`" +
				"    WHERE `uuid` = ?" +
				"  ), `x` = ?, `y` = ?, `z` = ?, `data` = ?" +
				"WHERE `uuid` = ?;"
			);
			stmt.setInt(1, ownerId);
			stmt.setInt(2, type);
			stmt.setString(3, worldUUID);
			stmt.setDouble(4, x);
			stmt.setDouble(5, y);
			stmt.setDouble(6, z);
			stmt.setObject(7, data);
			stmt.setString(8, protectionUUID);
			// A count of zero means there is no row with this uuid yet, so the UPDATE is closed
			// and an INSERT with the same values takes its place; for example, the first save of a
			// new protection updates 0 rows and then inserts one.
			if (stmt.executeUpdate() == 0) {
				stmt.close();
				stmt = getConnection().prepareStatement(
					"INSERT INTO `" + protectionTable + "` (`uuid`, `ownerId`, `type`, `worldId`, `x`, `y`, `z`, `data`)" +
					"VALUES (?, ?, ?, (" +
					"  SELECT `worldId`" +
					"  FROM `" + worldTable + "`" +
					"  WHERE `uuid` = ?" +
					"), ?, ?, ?, ?);"
				);
				stmt.setString(1, protectionUUID);
				stmt.setInt(2, ownerId);
				stmt.setInt(3, type);
				stmt.setString(4, worldUUID);
				stmt.setDouble(5, x);
				stmt.setDouble(6, y);
				stmt.setDouble(7, z);
				stmt.setObject(8, data);
				stmt.executeUpdate();
			}
			// true is returned once either statement executes without an exception; the INSERT's
			// row count is not checked.
			return true;
		} catch (SQLException | IOException e) {
			e.printStackTrace();
		} finally {
			// Closes whichever statement is current, the UPDATE or the INSERT that replaced it.
			try { if (stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return false;
	}
}
