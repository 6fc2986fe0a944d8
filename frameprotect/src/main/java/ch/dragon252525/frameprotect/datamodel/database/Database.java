package ch.dragon252525.frameprotect.datamodel.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A database connection; subclasses say how it is opened.
 */
public abstract class Database {

    /**
     * close does not reset this field, so beginConnection also checks isClosed and not just null.
     */
    protected Connection connection;

    /**
     * Returns the new connection, or null when it could not be opened.
     */
    public abstract Connection open();

    public void close() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Connection getConnection() {
        return connection;
    }
}
