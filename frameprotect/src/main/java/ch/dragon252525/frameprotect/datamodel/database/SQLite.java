/*
 * Is a Database backed by a single SQLite file whose path is fixed in the constructor. open()
 * loads the driver and replaces any earlier connection with a fresh one.
 */
package ch.dragon252525.frameprotect.datamodel.database;

import ch.dragon252525.frameprotect.FrameProtect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLite extends Database {

    private String file = "";

    //---------------------------------------Constructor---------------------------------------//
    
    public SQLite(String folder, String file) {
        // For example, folder "a" and file "b" give the path "a/b.db".
        this.file = folder +"/"+ file +".db";    
    }

    //---------------------------------------open connection---------------------------------------//
    
    @Override
    public Connection open() {
        try {
        	Class.forName("org.sqlite.JDBC");
            String url = "jdbc:sqlite:"+ file;
            // The old connection is closed and the field cleared before reconnecting. If
            // getConnection then fails, open() returns null rather than the stale connection. If
            // the driver class is missing, the old connection is left untouched.
            if(connection != null) connection.close();
            connection = null;
            connection = DriverManager.getConnection(url);
        } catch(SQLException e) {
            FrameProtect.getInstance().getLogger().warning("Could not connect to SQLite database!");
        } catch (ClassNotFoundException e) {
        	FrameProtect.getInstance().getLogger().warning("JDBC sqlite driver not found!");
		}
        return connection;
    }
}
