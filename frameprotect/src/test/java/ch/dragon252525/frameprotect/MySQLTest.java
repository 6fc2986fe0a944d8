/*
 * Checks the MySQL store against a running server. Tables are created, written at once or on save,
 * read back after a restart, imported from 2.5 and updater tables, and migrated both ways with the
 * local store. The test reaches the server directly through mysql, execute and mysqlQuery, and
 * compares that with query on the local tables. Each test is skipped when FP_MYSQL_DATABASE is
 * unset and starts from an empty database.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the MySQL server that .ci/run starts (see the README).
 */
public class MySQLTest extends StandInTest {

    private static final String DATABASE = System.getenv("FP_MYSQL_DATABASE");
    /**
     * Takes the protections and players table names, fp_ prefixed in MySQL but not in the local
     * store.
     */
    private static final String OWNERS = "SELECT type, name FROM %s JOIN %s ON ownerId = playerId ORDER BY type";

    private Connection mysql() throws Exception {
        // Credentials come from the environment; 3306 is MySQL's default port.
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/" + DATABASE, System.getenv("FP_MYSQL_USER"), System.getenv("FP_MYSQL_PASSWORD"));
    }

    private void execute(String... statements) throws Exception {
        // All statements share one connection, so a session setting like FOREIGN_KEY_CHECKS holds
        // for the rest of the batch.
        try (Connection c = mysql(); Statement s = c.createStatement()) {
            for (String statement : statements) {
                s.execute(statement);
            }
        }
    }

    private List<String> mysqlQuery(String sql) throws Exception {
        // Each query opens and closes its own connection.
        try (Connection c = mysql()) {
            return rows(c, sql);
        }
    }

    /**
     * use switches the MySQL store on or off, and more is appended as is, so its indentation
     * decides whether its keys land under mysql or at the top level.
     */
    private String config(boolean use, String more) {
        return "mysql:\n  use: " + use + "\n  host: localhost\n  port: '3306'\n  database: " + DATABASE + "\n  username: " + System.getenv("FP_MYSQL_USER")
                + "\n  password: " + System.getenv("FP_MYSQL_PASSWORD") + "\n" + more;
    }

    @Before
    public void emptyDatabase() throws Exception {
        // Skips the test, rather than failing it, when no database is configured.
        assumeNotNull(DATABASE);
        execute("SET FOREIGN_KEY_CHECKS = 0");
        for (String table : mysqlQuery("SHOW TABLES")) {
            // FOREIGN_KEY_CHECKS is per session and each execute opens a new connection, so it is
            // set again before every drop to let tables go in any order.
            execute("SET FOREIGN_KEY_CHECKS = 0", "DROP TABLE `" + table + "`");
        }
    }

    @Test
    public void protectionsAreStoredInMySqlAtOnce() throws Exception {
        write("config.yml", config(true, "  instantSave: true\n"));
        start(FRAMEPROTECT);
        // Starting with use true creates the three fp_ tables.
        assertEquals(Arrays.asList("fp_players", "fp_protections", "fp_worlds"), mysqlQuery("SHOW TABLES"));
        // bob becomes owner of e1 and alice's sneaking hit unprotects e2, so with instantSave only
        // bob's row is in MySQL without any save.
        run("world w", "join alice", "join bob", "join admin op", "hang alice itemframe w 0 65 0 NORTH", "hang alice itemframe w 2 65 0 NORTH",
                "as admin /fp owner bob", "click admin e1", "sneak alice true", "hit alice e2");
        assertEquals(Arrays.asList("0|bob"), mysqlQuery(String.format(OWNERS, "fp_protections", "fp_players")));

        run("stop");
        // The restart reads the protection back from MySQL, so the owner change survived.
        start(FRAMEPROTECT);
        run("join alice", "sneak alice true");
        assertContains(run("click alice e1"), "Owner: bob");
    }

    @Test
    public void queuedSavesReachMySqlOnSave() throws Exception {
        // alwaysOpen false is nested under mysql, while autoSaveInSeconds sits in a top-level
        // settings section.
        write("config.yml", config(true, "  alwaysOpen: false\nsettings:\n  autoSaveInSeconds: 1\n"));
        start(FRAMEPROTECT);
        run("world w", "join alice", "hang alice itemframe w 0 65 0 NORTH");
        // Without instantSave nothing is written until a save runs.
        assertEquals(Collections.emptyList(), mysqlQuery("SELECT uuid FROM fp_protections"));
        run("tick 2");
        assertEquals(1, mysqlQuery("SELECT uuid FROM fp_protections").size());
        run("hang alice painting w 2 65 0 NORTH", "/fp save");
        // /fp save writes the painting that was still queued.
        assertEquals(2, mysqlQuery("SELECT uuid FROM fp_protections").size());
    }

    @Test
    public void importsTheMySqlTablesOfVersion25() throws Exception {
        // With use false the protections stay in the local store, while the 2.5 tables are read
        // from MySQL.
        write("config.yml", config(false, ""));
        start(FRAMEPROTECT);
        run("world w", "join alice", "join bob", "perm alice frameProtect.autoprotect.itemframe false",
                "perm alice frameProtect.autoprotect.painting false", "hang alice itemframe w 0 65 0 NORTH", "hang alice painting w 2 65 0 NORTH");
        // The row at 7 65 7 has no entity behind it, so only the frame at 0 65 0 and the painting
        // are imported.
        execute("CREATE TABLE fp_frames (owner VARCHAR(48), world VARCHAR(48), x INT, y INT, z INT, facing VARCHAR(8))",
                "CREATE TABLE fp_paintings (owner VARCHAR(48), world VARCHAR(48), x INT, y INT, z INT, facing VARCHAR(8))",
                "INSERT INTO fp_frames VALUES ('bob', 'w', 0, 65, 0, 'NORTH'), ('bob', 'w', 7, 65, 7, 'NORTH')",
                "INSERT INTO fp_paintings VALUES ('alice', 'w', 2, 65, 0, 'NORTH')");
        assertContains(run("/fp import 2.5 mysql"), "[to console] [FrameProtect] Import successful.");
        assertEquals(Arrays.asList("0|bob", "1|alice"), query(String.format(OWNERS, "PROTECTIONS", "PLAYERS")));
    }

    @Test
    public void importsWhatTheUpdaterWroteToMySql() throws Exception {
        start();
        run("world w", "join alice", "join bob", "hang alice itemframe w 0 65 0 NORTH", "hang bob painting w 2 65 0 NORTH", "stop");
        execute("CREATE TABLE fp_frames (owner VARCHAR(48), world VARCHAR(48), x INT, y INT, z INT, facing VARCHAR(8))",
                "CREATE TABLE fp_paintings (owner VARCHAR(48), world VARCHAR(48), x INT, y INT, z INT, facing VARCHAR(8))",
                "INSERT INTO fp_frames VALUES ('alice', 'w', 0, 65, 0, 'NORTH')", "INSERT INTO fp_paintings VALUES ('bob', 'w', 2, 65, 0, 'NORTH')");
        // With use true the updater works on the MySQL tables created above.
        write("config.yml", config(true, "version: 1\n"));
        assertContains(start(UPDATER), "Update completed!");
        run("stop");

        start(FRAMEPROTECT);
        assertContains(run("/fp import 2.6 mysql"), "[to console] [FrameProtect] Import successful.");
        assertEquals(Arrays.asList("0|alice", "1|bob"), mysqlQuery(String.format(OWNERS, "fp_protections", "fp_players")));
    }

    @Test
    public void migrateMovesBetweenTheStores() throws Exception {
        write("config.yml", config(true, "  instantSave: true\n"));
        start(FRAMEPROTECT);
        run("world w", "join alice", "hang alice itemframe w 0 65 0 NORTH");
        // MySQL is already the store, so migrating from it finds nothing to move.
        assertContains(run("/fp import migrate mysql"), "[to console] [FrameProtect] Nothing to import.");
        run("stop");

        write("config.yml", config(false, ""));
        start(FRAMEPROTECT);
        // The local store is empty, so migrating from SQLite finds nothing, while migrating from
        // MySQL copies alice's frame into it.
        assertContains(run("/fp import migrate sqlite"), "Nothing to import.");
        assertContains(run("/fp import migrate mysql"), "Import successful.");
        assertEquals(Arrays.asList("0|alice"), query(String.format(OWNERS, "PROTECTIONS", "PLAYERS")));
        run("stop");

        // MySQL is emptied so the migration back is checked against a clean database.
        emptyDatabase();
        write("config.yml", config(true, ""));
        start(FRAMEPROTECT);
        assertContains(run("/fp import migrate sqlite"), "Import successful.");
        assertEquals(Arrays.asList("0|alice"), mysqlQuery(String.format(OWNERS, "fp_protections", "fp_players")));
    }

    @Test
    public void anUnreachableServerIsReportedAndTheServerGoesOn() throws Exception {
        // Port 1 instead of 3306 makes the connection fail.
        write("config.yml", config(true, "").replace("'3306'", "'1'"));
        assertContains(start(FRAMEPROTECT), "[FrameProtect] Could not connect to MySQL server!", "Error while connecting to the database",
                "[FrameProtect] Disabling FrameProtect");
        // The server keeps handling events without the disabled plugin, whose /fp command is now
        // unknown.
        assertContains(run("world w", "/fp"), "event WorldLoadEvent: allowed", "[to console] Unknown command.");
    }
}
