/*
 * Base class for the plugin tests. start boots a Console server over a JUnit temporary folder with
 * the given plugin class folders, run feeds it console lines and returns what was printed, and the
 * @After stop shuts it down. The plugin's files live under plugins/FrameProtect in that folder, so
 * write can place a config before start and query can read the SQLite store directly. Tests that
 * restart call run("stop") and then start again on the same folder, which keeps its data.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.standin.Console;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the stand-in server in a temporary folder with this module's build output as the plugin.
 */
public abstract class StandInTest {

    /**
     * These paths are relative to the working directory and point at compiled classes, so tests
     * must run from the frameprotect module folder after the listed modules are built.
     */
    protected static final File FRAMEPROTECT = new File("target/classes");
    protected static final File UPDATER = new File("../frameprotect-database-updater/target/classes");
    protected static final File WORLDEDIT = new File("../stubs/worldedit/target/classes");

    static {
        // Nothing listens on port 1 of this machine, so update checks fail at once.
        System.setProperty("frameprotect.updateUrl", "http://127.0.0.1:1");
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Console console;

    /**
     * Keeps the console for run and stop, and returns the startup output for assertContains to
     * search.
     */
    protected String start(File... plugins) throws Exception {
        console = Console.start(folder.getRoot(), plugins);
        return console.run();
    }

    protected String run(String... lines) throws Exception {
        return console.run(lines);
    }

    @After
    public void stop() throws Exception {
        // The null check covers a test that never started a server.
        if (console != null) {
            console.run("stop");
            console = null;
        }
    }

    protected File dataFolder() {
        return new File(folder.getRoot(), "plugins/FrameProtect");
    }

    protected void write(String file, String text) throws Exception {
        File target = new File(dataFolder(), file);
        // mkdirs creates plugins/FrameProtect and any subfolder named in file, so a config can be
        // written before the plugin has ever run.
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected List<String> query(String sql) throws SQLException {
        // Each call opens its own connection to the plugin's store/database.db, so it sees
        // whatever the plugin has written by then, for example after a stop.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(dataFolder(), "store/database.db"))) {
            return rows(c, sql);
        }
    }

    /**
     * The rows with their columns joined by "|".
     */
    protected static List<String> rows(Connection c, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (ResultSet result = c.createStatement().executeQuery(sql)) {
            while (result.next()) {
                // A row starts with column 1, and every further column is appended after a "|", so
                // SELECT type, name gives rows like "0|alice".
                StringBuilder row = new StringBuilder(result.getString(1));
                for (int i = 2; i <= result.getMetaData().getColumnCount(); i++) {
                    row.append('|').append(result.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    protected static void assertContains(String output, String... expected) {
        for (String text : expected) {
            // Each expected text must occur somewhere in the output, in any order, and a failure
            // message shows the whole output.
            assertTrue("expected '" + text + "' in:\n" + output, output.contains(text));
        }
    }

    protected static void assertLacks(String output, String... unexpected) {
        for (String text : unexpected) {
            // Fails on the first unexpected text found anywhere in the output.
            assertTrue("did not expect '" + text + "' in:\n" + output, !output.contains(text));
        }
    }
}
