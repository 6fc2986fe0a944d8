/*
 * Opens a JDBC connection to a SQLite database file, keeps it in the connection field inherited
 * from Database and returns it; a missing driver or a failed connection is logged as a warning and
 * yields null rather than an exception.
 */
package ch.dragon252525.frameprotect.updater.newFP;

import ch.dragon252525.frameprotect.updater.FrameProtect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLite extends Database {
	private String file = ""; // Database filename

	public SQLite(String folder, String file) {
		// For folder "saves" and file "fp" the path becomes "saves/fp.db", so callers pass the
		// name without the suffix.
		this.file = folder+"/"+file+".db";
	}

	@Override
	public Connection open() {
		String url = ""; // Connection string
		try {
			Class.forName("org.sqlite.JDBC"); // Load the driver class
			url = "jdbc:sqlite:" + file;      
			connection = DriverManager.getConnection(url); // Open the SQLite database file
			return connection;
		} catch (SQLException e) {
			FrameProtect.getInstance().getLogger().warning("Could not connect to MySQL server!");
		} catch (ClassNotFoundException e) {
			FrameProtect.getInstance().getLogger().warning("JDBC Driver not found!");
		}
		return null;
	}
}
