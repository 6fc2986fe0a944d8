/*
 * Integration tests that start a server console in a temporary folder and prepare a world with
 * joined players and hanging entities. They write FrameProtect's old config and save files and
 * then run the updater loaded from target/classes. Each test checks the console output, the
 * rewritten files under plugins/FrameProtect, and the rows stored in SQLite or MySQL.
 */
package ch.dragon252525.frameprotect.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.standin.Console;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the updater (this module's build output) in the stand-in server on FrameProtect's folder.
 */
public class UpdaterTest {

    /**
     * %2$s reuses the second argument, so String.format(OWNERS, "PROTECTION", "PLAYER") joins on
     * owner = PLAYER.id; each result row pairs a protection's type with its owner's name.
     */
    private static final String OWNERS = "SELECT type, name FROM %s JOIN %s ON owner = %2$s.id ORDER BY type";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String run(File plugin, String... lines) throws Exception {
        // A null plugin starts the server without the updater, which world() uses to set up
        // players and entities before any conversion.
        Console console = plugin == null ? Console.start(folder.getRoot()) : Console.start(folder.getRoot(), plugin);
        String printed = console.run(lines);
        return printed + console.run("stop");
    }

    private File file(String name) {
        // This is FrameProtect's data folder, which the updater's ConfigAccessor reaches as the
        // sibling of its own folder.
        return new File(folder.getRoot(), "plugins/FrameProtect/" + name);
    }

    private void write(String name, String text) throws Exception {
        file(name).getParentFile().mkdirs();
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> rows(Connection c, String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (ResultSet result = c.createStatement().executeQuery(sql)) {
            while (result.next()) {
                // A row becomes its first column, followed by "|" and the second column when there
                // are two or more columns. For example, an item frame row gives "0|" plus the
                // owner's name.
                rows.add(result.getString(1) + (result.getMetaData().getColumnCount() > 1 ? "|" + result.getString(2) : ""));
            }
        }
        return rows;
    }

    private List<String> sqlite(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file("database.db"))) {
            return rows(c, sql);
        }
    }

    /**
     * A world with a frame of alice at 0 65 0, one of bob at 4 65 0 and a painting at 2 65 0.
     */
    private void world() throws Exception {
        // The players must have joined so that the updater can register them, and the entities
        // give the saved coordinates something to match.
        run(null, "world w", "join alice", "join bob", "join carol", "hang alice itemframe w 0 65 0 NORTH", "hang bob itemframe w 4 65 0 SOUTH",
                "hang alice painting w 2 65 0 NORTH");
    }

    @Test
    public void anOldConfigIsConvertedAndKept() throws Exception {
        // These are old keys: the disable_ flags come back inverted in the new layout, and
        // mysql_port becomes the quoted string port '3307'.
        write("config.yml", "disable_create_and_destroy_messages: true\ndisable_natural_breaking: true\nprotect_blocks: false\nmysql_port: 3307\n");
        run(new File("target/classes"));
        // The original text is kept as config.old next to the converted config.yml.
        assertTrue(read("config.old").contains("disable_natural_breaking: true"));
        String config = read("config.yml");
        assertTrue(config, config.contains("version: 1") && config.contains("createAndDestroy: false") && config.contains("naturalBreaking: false")
                && config.contains("protectBlocks: false") && config.contains("port: '3307'"));

        file("config.old").delete();
        // A config already at version 1 is not converted, so no config.old appears and its
        // language value survives.
        write("config.yml", "version: 1\nlanguage: de_DE\n");
        run(new File("target/classes"));
        assertFalse(file("config.old").exists());
        assertTrue(read("config.yml").contains("language: de_DE"));
    }

    @Test
    public void playersAndSavedProtectionsAreWrittenToSqlite() throws Exception {
        world();
        // Skipped: no frame at 9 65 9, and dave never played.
        write("saves/frames.dat", "w:\n  0!65!0!NORTH: alice\n  4!65!0: SOUTH!bob\n  9!65!9!NORTH: alice\n");
        // The painting's owner never joined, so it has no player row and the painting is skipped.
        write("saves/paintings.dat", "w:\n  2!65!0!NORTH: dave\n");
        // The oldest format, a frame in a world that is not loaded: kept for a later run.
        write("frames.dat", "carol:\n  '1':\n    world: nether\n    x: 1\n    y: 65\n    z: 1\n");
        String out = run(new File("target/classes"));
        assertTrue(out, out.contains("Registering 3 players...") && out.contains("Converting 4 protections...")
                && out.contains("[FrameProtectDatabaseUpdater] Disabling FrameProtectDatabaseUpdater"));

        assertEquals(Arrays.asList("alice", "bob", "carol"), sqlite("SELECT name FROM PLAYER ORDER BY name"));
        // Only the two item frames that match both an entity and a known owner become rows, both
        // of type 0; the appended ", name" orders rows that share a type.
        assertEquals(Arrays.asList("0|alice", "0|bob"), sqlite(String.format(OWNERS, "PROTECTION", "PLAYER") + ", name"));
        assertEquals(Arrays.asList("0"), sqlite("SELECT count(*) FROM PROTECTION WHERE length(data) = 0"));
        // After the run, the second frame's entry appears in the form x!y!z!FACE: owner rather
        // than with the facing in the value.
        assertTrue(read("saves/frames.dat").contains("4!65!0!SOUTH: bob"));
        assertTrue(read("frames.dat").contains("world: nether"));
    }

    @Test
    public void theOldMySqlTablesAreWrittenToMySql() throws Exception {
        String database = System.getenv("FP_MYSQL_DATABASE");
        // The test is skipped unless FP_MYSQL_DATABASE names a database on localhost:3306.
        assumeNotNull(database);
        world();
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + database, System.getenv("FP_MYSQL_USER"),
                System.getenv("FP_MYSQL_PASSWORD")); Statement s = c.createStatement()) {
            // With foreign key checks off, every table can be dropped in any order, which leaves
            // an empty database.
            s.execute("SET FOREIGN_KEY_CHECKS = 0");
            for (String table : rows(c, "SHOW TABLES")) {
                s.execute("DROP TABLE `" + table + "`");
            }
            s.execute("CREATE TABLE fp_frames (owner VARCHAR(48), world VARCHAR(48), x INT, y INT, z INT, facing VARCHAR(8))");
            s.execute("CREATE TABLE fp_paintings (owner VARCHAR(48), world VARCHAR(48), x INT, y INT, z INT, facing VARCHAR(8))");
            // The second frame row points at 9 65 9, where no frame hangs, so it produces no
            // protection.
            s.execute("INSERT INTO fp_frames VALUES ('alice', 'w', 0, 65, 0, 'NORTH'), ('bob', 'w', 9, 65, 9, 'NORTH')");
            // The owner is taken from this row, not from whoever hung the painting, which yields a
            // type 1 row for that player.
            s.execute("INSERT INTO fp_paintings VALUES ('bob', 'w', 2, 65, 0, 'NORTH')");
            write("config.yml", "use_MySql: true\nmysql_host: localhost\nmysql_port: 3306\nmysql_database: " + database + "\nmysql_username: "
                    + System.getenv("FP_MYSQL_USER") + "\nmysql_password: " + System.getenv("FP_MYSQL_PASSWORD") + "\n");
            assertTrue(run(new File("target/classes")).contains("Update completed!"));
            assertEquals(3, rows(c, "SELECT name FROM fp_player").size());
            assertEquals(Arrays.asList("0|alice", "1|bob"), rows(c, String.format(OWNERS, "fp_protection", "fp_player")));
        }
    }
}
