/*
 * Is the SQLite counterpart of the MySQL interface, with fixed table names and SQLite column
 * types. It also adds explicit unique indexes on each uuid column. Because this code uses no
 * upsert, saveThing runs an UPDATE and falls back to an INSERT when no row matched.
 */
package ch.dragon252525.frameprotect.datamodel.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseInterfaceSQLite extends DatabaseInterface {
	
	//---------------------------------------Constructor---------------------------------------//
	
	public DatabaseInterfaceSQLite(Database database) {
		// The fixed table names ignore the configuration, and true is always passed for
		// alwaysOpen.
		super(database, "PLAYERS", "WORLDS", "PROTECTIONS", true);
	}
	
	//---------------------------------------create tables---------------------------------------//
	
	@Override
	public void createTables() {
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();

			stmt.execute("CREATE TABLE IF NOT EXISTS `"+ playerTable +"` (" +
		            "  `playerId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
		            "  `uuid` TEXT UNIQUE NOT NULL," +
		            "  `name` TEXT NOT NULL);");
			stmt.execute("CREATE UNIQUE INDEX IF NOT EXISTS `"+ playerTable + "_uuid_UNIQUE` ON `"+ playerTable +"` (`uuid` ASC);");
			
			stmt.execute("CREATE TABLE IF NOT EXISTS `"+ worldTable +"` (" +
		            "  `worldId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
		            "  `uuid` TEXT UNIQUE NOT NULL," +
		            "  `name` TEXT NOT NULL);");
			stmt.execute("CREATE UNIQUE INDEX IF NOT EXISTS `"+ worldTable +"_uuid_UNIQUE` ON `"+ worldTable +"` (`uuid` ASC);");
			
			// Unlike the MySQL schema, deleting a world cascades here as well. SQLite enforces
			// these keys only when foreign-key support is switched on for the connection.
			stmt.execute("CREATE TABLE IF NOT EXISTS `"+ protectionTable +"` (" +
			   "  `protectionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			   "  `uuid` TEXT UNIQUE NOT NULL," +
			   "  `ownerId` INTEGER NOT NULL CONSTRAINT `FK_"+ playerTable +"_"+ protectionTable +"` REFERENCES `"+ playerTable +"` (playerId) ON DELETE CASCADE," +
			   "  `type` INTEGER NOT NULL," +
			   "  `worldId` INTEGER NOT NULL CONSTRAINT `FK_"+ worldTable +"_"+ protectionTable +"` REFERENCES `"+ worldTable +"` (worldId) ON DELETE CASCADE," +
			   "  `x` REAL NOT NULL," +
			   "  `y` REAL NOT NULL," +
			   "  `z` REAL NOT NULL," +
			   "  `data` BLOB NOT NULL," +
			   "  FOREIGN KEY (ownerId) REFERENCES `"+ playerTable +"` (playerId) ON DELETE CASCADE," +
			   "  FOREIGN KEY (worldId) REFERENCES `"+ worldTable +"` (worldId) ON DELETE CASCADE);");
			stmt.execute("CREATE UNIQUE INDEX IF NOT EXISTS `" + protectionTable + "_uuid_UNIQUE` ON `" + protectionTable + "` (`uuid` ASC);");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//---------------------------------------save player/world---------------------------------------//
	
	@Override
	protected void saveThing(String uuid, String name, String table) {
		PreparedStatement stmt = null;
		try {
			// executeUpdate returns the number of rows it changed. For a uuid that already exists
			// this is 1, only the name changes and the flow ends. For a new uuid it is 0, which
			// leads to the insert.
			stmt = getConnection().prepareStatement("UPDATE `"+ table +"` SET `name` = ? WHERE `uuid` = ?;");
			stmt.setString(1, name);
			stmt.setString(2, uuid);
			if (stmt.executeUpdate() == 0) {
				// The update statement is closed before stmt is reassigned, so the finally block
				// only has to close the insert statement.
				stmt.close();
				stmt = getConnection().prepareStatement("INSERT INTO `"+ table +"` (`uuid`, `name`) VALUES (?, ?);");
				stmt.setString(1, uuid);
				stmt.setString(2, name);
				stmt.execute();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
