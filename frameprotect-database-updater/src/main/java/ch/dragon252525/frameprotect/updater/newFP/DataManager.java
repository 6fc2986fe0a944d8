/*
 * Creates the new player and protection tables and reads and writes their rows through the
 * plugin's Database. Table names depend on the backend: fp_player and fp_protection on MySQL,
 * PLAYER and PROTECTION on SQLite. The constructor creates the tables at once, so it must run
 * after the configuration is loaded and the database is open. Saves and removals are passed to
 * Database methods. Lookups build SQL text with escaped values, read only the first row and return
 * null when nothing is found.
 */
package ch.dragon252525.frameprotect.updater.newFP;

import ch.dragon252525.frameprotect.updater.FrameProtect;
import ch.dragon252525.frameprotect.updater.oldFP.FrameFP;
import ch.dragon252525.frameprotect.updater.oldFP.PaintingFP;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.OfflinePlayer;

public class DataManager {
    /**
     * Table names are fixed at construction from useMySql and used by every query below.
     */
    private String tablePlayer;
    private String tableProtection;
    
    public DataManager() {
        if(FrameProtect.getInstance().getConfiguration().useMySql()) {
            tablePlayer = "fp_player";
            tableProtection = "fp_protection";
        } else {
            tablePlayer = "PLAYER";
            tableProtection = "PROTECTION";
        }

        this.createTables();
    }
    
    /**
     * Creates the database tables
     */
    public void createTables() {
        String queryCreatePlayer;
        String queryCreateProtection;

        if(FrameProtect.getInstance().getConfiguration().useMySql()) {
            // varchar(36) fits a hyphenated UUID string: 32 hex digits plus 4 hyphens.
            queryCreatePlayer = "CREATE TABLE IF NOT EXISTS `" + tablePlayer + "` ("
                    + "`id` int(11) NOT NULL AUTO_INCREMENT,"
                    + "`uuid` varchar(36) NOT NULL,"
                    + "`name` varchar(48) NOT NULL,"
                    + "PRIMARY KEY (`id`),"
                    + "UNIQUE KEY `player` (`uuid`)) ENGINE=MyISAM DEFAULT CHARSET=latin1 AUTO_INCREMENT=1;";

            queryCreateProtection = "CREATE TABLE IF NOT EXISTS `" + tableProtection + "` ("
                    + "`id` int(11) NOT NULL AUTO_INCREMENT,"
                    + "`uuid` varchar(36) NOT NULL,"
                    + "`owner` int(11) NOT NULL,"
                    + "`type` int(2) NOT NULL,"
                    + "`data` blob NOT NULL,"
                    + "PRIMARY KEY (`id`),"
                    + "UNIQUE KEY `entity` (`uuid`),"
                    + "FOREIGN KEY (`owner`) REFERENCES `fp_player`(`id`)"
                + ") ENGINE=MyISAM DEFAULT CHARSET=latin1 AUTO_INCREMENT=1;";
        } else {
            queryCreatePlayer = "CREATE TABLE IF NOT EXISTS " + tablePlayer + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "uuid TEXT UNIQUE NOT NULL,"
                    + "name TEXT NOT NULL"
                + ")";
            
            queryCreateProtection = "CREATE TABLE IF NOT EXISTS " + tableProtection + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "uuid TEXT UNIQUE NOT NULL,"
                    + "owner INTEGER NOT NULL,"
                    + "type INTEGER NOT NULL,"
                    + "data BLOB NOT NULL,"
                    + "FOREIGN KEY(owner) REFERENCES PLAYER(id)"
                + ")";
        }

        // Both statements share one try: if the player table fails, the protection table is not
        // attempted, and the error is printed and swallowed.
        try {
            FrameProtect.getInstance().getFPDatabase().executeUpdate(queryCreatePlayer);
            FrameProtect.getInstance().getFPDatabase().executeUpdate(queryCreateProtection);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Both overloads hand the object to Database.insertOrUpdateProtection, which chooses by
     * parameter type.
     */
    public void saveProtection(FrameFP protection) {
        FrameProtect.getInstance().getFPDatabase().insertOrUpdateProtection(tableProtection, protection);
    }
    
    public void saveProtection(PaintingFP protection) {
        FrameProtect.getInstance().getFPDatabase().insertOrUpdateProtection(tableProtection, protection);
    }
    
    public void removeProtection(String uuid) {
        FrameProtect.getInstance().getFPDatabase().removeProtection(tableProtection, uuid);
    }
    
    /**
     * The int id is concatenated directly and needs no escaping; null comes back when no row
     * matches or the query throws, since uuid then stays null.
     */
    public ProtectionPlayer getPlayerById(int id) {
        String query = "SELECT uuid, name FROM " + tablePlayer + " WHERE id=" + id;
        
        ResultSet result;

        String uuid = null;
        String name = null;

        try {
            result = FrameProtect.getInstance().getFPDatabase().executeQuery(query);

            if(result.next()) {
                uuid = result.getString("uuid");
                name = result.getString("name");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return (uuid == null ? null : new ProtectionPlayer(id, uuid, name));
    }
    
    /**
     * -1 means not found because both backends' autoincrement ids start at 1; the returned player
     * carries the uuid argument, not the stored value.
     */
    public ProtectionPlayer getPlayerByUUID(String uuid) {
        String query = "SELECT id, name FROM " + tablePlayer + " WHERE uuid='" + escape(uuid) + "'";
        
        ResultSet result;

        int id = -1;
        String name = null;

        try {
            result = FrameProtect.getInstance().getFPDatabase().executeQuery(query);

            if(result.next()) {
                id = result.getInt("id");
                name = result.getString("name");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return (id == -1 ? null : new ProtectionPlayer(id, uuid, name));
    }
    
    public void savePlayer(OfflinePlayer player) {
        FrameProtect.getInstance().getFPDatabase().insertOrUpdatePlayer(tablePlayer, player);
    }
    
    /**
     * name is not unique, so several rows may match; only the first is used, and without ORDER BY
     * which one comes first is not fixed.
     */
    public ProtectionPlayer getPlayerByName(String lastName) {
        String query = "SELECT id, uuid, name FROM " + tablePlayer + " WHERE name='" + escape(lastName) + "'";

        ResultSet result;

        int id = -1;
        String uuid = null;
        String name = null;

        try {
            result = FrameProtect.getInstance().getFPDatabase().executeQuery(query);

            if(result.next()) {
                id = result.getInt("id");
                uuid = result.getString("uuid");
                name = result.getString("name");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return (id == -1 ? null : new ProtectionPlayer(id, uuid, name));
    }

    // Escapes a value for use inside a single-quoted SQL literal
    private String escape(String value) {
        // A null value stays null and concatenates as the text null, so a null name searches for
        // name='null'.
        if (value == null)
            return null;
        String escaped = value;
        // MySQL treats backslashes as escapes, so they are doubled first; SQLite does not, so
        // there they stay. Quotes are then doubled: O'Brien becomes O''Brien.
        if (FrameProtect.getInstance().getConfiguration().useMySql())
            escaped = escaped.replace("\\", "\\\\");
        return escaped.replace("'", "''");
    }
}
