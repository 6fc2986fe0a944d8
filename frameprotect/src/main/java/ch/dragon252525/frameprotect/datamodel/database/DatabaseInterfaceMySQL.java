/*
 * Creates and writes the MySQL version of the plugin's three tables: players, worlds and
 * protections. Their names are read from the plugin configuration when the object is built.
 * createTables runs three CREATE TABLE IF NOT EXISTS statements on one statement object, and
 * creates players and worlds before protections because protections holds foreign keys to both.
 * saveThing stores a uuid/name pair in the player or world table with a single upsert. Each
 * SQLException is printed and swallowed, so callers get no signal that a call failed.
 */
package ch.dragon252525.frameprotect.datamodel.database;

import ch.dragon252525.frameprotect.FrameProtect;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseInterfaceMySQL extends DatabaseInterface {
	
	//---------------------------------------Constructor---------------------------------------//
	
	public DatabaseInterfaceMySQL(Database database, boolean alwaysOpen) {
		// The player, world and protection table names come from the configuration, and alwaysOpen
		// is passed on to the superclass unchanged.
		super(database, FrameProtect.getInstance().getConfiguration().getMysqlTablePlayers(), FrameProtect.getInstance().getConfiguration().getMysqlTableWorlds(), FrameProtect.getInstance().getConfiguration().getMysqlTableProtections(), alwaysOpen);
	}
	
	//---------------------------------------create tables---------------------------------------//
	
	@Override
	public void createTables() {
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();

			// The table names are spliced into the SQL text, so they must be plain identifiers.
			// The unique index on uuid is what makes saveThing's ON DUPLICATE KEY branch fire.
			stmt.execute("CREATE TABLE IF NOT EXISTS `"+ playerTable +"` (" +
			             "  `playerId` INT NOT NULL AUTO_INCREMENT," +
			             "  `uuid` VARCHAR(36) NOT NULL," +
			             "  `name` VARCHAR(48) NOT NULL," +
			             "  PRIMARY KEY (`playerId`)," +
			             "  UNIQUE INDEX `"+ playerTable +"_uuid_UNIQUE` (`uuid` ASC))" +
			             "ENGINE = InnoDB " +
			             "DEFAULT CHARSET = utf8 " +
			             "AUTO_INCREMENT = 1;");
			
			stmt.execute("CREATE TABLE IF NOT EXISTS `"+ worldTable +"` (" +
			             "  `worldId` INT NOT NULL AUTO_INCREMENT," +
			             "  `uuid` VARCHAR(36) NOT NULL," +
			             "  `name` VARCHAR(48) NOT NULL," +
			             "  PRIMARY KEY (`worldId`)," +
			             "  UNIQUE INDEX `"+ worldTable +"_uuid_UNIQUE` (`uuid` ASC))" +
			             "ENGINE = InnoDB " +
			             "DEFAULT CHARSET = utf8 " +
			             "AUTO_INCREMENT = 1;");
			
			// Deleting a player cascades to that player's protections. A world row cannot be
			// deleted while any protection still points at it, because its key uses NO ACTION.
			stmt.execute("CREATE TABLE IF NOT EXISTS `"+ protectionTable +"` (" +
			             "  `protectionId` INT NOT NULL AUTO_INCREMENT," +
			             "  `uuid` VARCHAR(36) NOT NULL," +
			             "  `ownerId` INT NOT NULL," +
			             "  `type` TINYINT NOT NULL," +
			             "  `worldId` INT NOT NULL," +
			             "  `x` DOUBLE NOT NULL," +
			             "  `y` DOUBLE NOT NULL," +
			             "  `z` DOUBLE NOT NULL," +
			             "  `data` BLOB NOT NULL," +
			             "  PRIMARY KEY (`protectionId`)," +
			             "  INDEX `FK_"+ playerTable +"_"+ protectionTable +"_idx` (`ownerId` ASC)," +
			             "  UNIQUE INDEX `" + protectionTable + "_uuid_UNIQUE` (`uuid` ASC)," +
			             "  INDEX `FK_"+ worldTable +"_"+ protectionTable +"_idx` (`worldId` ASC)," +
			             "  CONSTRAINT `FK_"+ playerTable +"_"+ protectionTable +"`" +
			             "    FOREIGN KEY (`ownerId`)" +
			             "    REFERENCES `"+ playerTable +"` (`playerId`)" +
			             "    ON DELETE CASCADE" +
			             "    ON UPDATE NO ACTION," +
			             "  CONSTRAINT `FK_"+ worldTable +"_"+ protectionTable +"`" +
			             "    FOREIGN KEY (`worldId`)" +
			             "    REFERENCES `"+ worldTable +"` (`worldId`)" +
			             "    ON DELETE NO ACTION" +
			             "    ON UPDATE NO ACTION)" +
			             "ENGINE = InnoDB " +
			             "DEFAULT CHARSET = utf8 " +
			             "AUTO_INCREMENT = 1;");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// stmt is still null here if createStatement threw, so there is nothing to close.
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
			// A duplicate is detected through the unique uuid index. Saving uuid U as "Steve" and
			// then as "Alex" leaves one row named "Alex" that keeps its first auto-increment id.
			// The name is bound twice because the third placeholder feeds the UPDATE branch.
			stmt = getConnection().prepareStatement("INSERT INTO `"+ table +"` (`uuid`, `name`) VALUES (?, ?) ON DUPLICATE KEY UPDATE `name` = ?;");
			stmt.setString(1, uuid);
			stmt.setString(2, name);
			stmt.setString(3, name);
			stmt.execute();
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
