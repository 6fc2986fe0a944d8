/*
 * Builds a MySQL JDBC URL from host, port and database name, and on each open() closes any earlier
 * connection before opening a new one into the inherited field, so at most one is held.
 */
package ch.dragon252525.frameprotect.datamodel.database;

import ch.dragon252525.frameprotect.FrameProtect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MySQL extends Database {

    private final String url;
    private final String username;
    private final String password;

    public MySQL(String host, String port, String database, String username, String password) {
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.username = username;
        this.password = password;
    }

    @Override
    public Connection open() {
        try {
            if (connection != null) connection.close();
            // Cleared first so that a failed connect below leaves null, not the closed connection,
            // and open() returns that null.
            connection = null;
            connection = DriverManager.getConnection(url, username, password);
        } catch (SQLException e) {
            FrameProtect.getInstance().getLogger().warning("Could not connect to MySQL server! " + e.getMessage());
        }
        return connection;
    }
}
