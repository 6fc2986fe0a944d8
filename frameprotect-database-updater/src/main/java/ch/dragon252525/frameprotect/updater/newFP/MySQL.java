/*
 * Opens a JDBC connection to a MySQL server and stores it in the inherited connection field that
 * Database's queries use.
 */
package ch.dragon252525.frameprotect.updater.newFP;

import ch.dragon252525.frameprotect.updater.FrameProtect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Database backend on a MySQL server.
 */
public class MySQL extends Database {
	private String url;
	private String username;
	private String password;

	public MySQL(String host, String port, String database, String username, String password) {
		this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
		this.username = username;
		this.password = password;
	}

	@Override
	public Connection open() {
		try {
			connection = DriverManager.getConnection(url, username, password);
			return connection;
		} catch (SQLException e) {
			// A failed connection only logs a warning, so open returns null.
			FrameProtect.getInstance().getLogger().warning("Could not connect to MySQL server! " + e.getMessage());
		}
		return null;
	}
}
