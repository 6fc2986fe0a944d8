/*
 * Checks a first start on an empty folder and a clean stop. It covers the startup banner, the
 * generated config, the ten language files and the three SQLite tables. It also checks that the
 * stored protection data changes only when the server stops.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class StartStopTest extends StandInTest {

    @Test
    public void startWritesConfigLanguagesAndTablesAndStopSaves() throws Exception {
        assertContains(start(FRAMEPROTECT), "[FrameProtect] Enabling FrameProtect v2.9.0");
        String config = new String(Files.readAllBytes(new File(dataFolder(), "config.yml").toPath()), "UTF-8");
        assertTrue(config, config.startsWith("# === FrameProtect Configuration File ==="));
        assertContains(config, "autoSaveInSeconds: 60", "tables:");
        for (String language : new String[] {"en_US", "de_DE", "fr_FR", "cs_CZ", "eu_ES", "ru_RU", "zh_TW", "zh_CN", "ja_JP", "ko_KR"}) {
            assertTrue(language, new File(dataFolder(), "language/" + language).isFile());
        }
        // Excluding names that start with sqlite drops SQLite's internal tables, such as
        // sqlite_sequence, from the list.
        assertEquals(Arrays.asList("PLAYERS", "PROTECTIONS", "WORLDS"),
                query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' ORDER BY name"));

        run("world w", "join alice", "hang alice itemframe w 0 65 0 NORTH");
        assertEquals(Arrays.asList("w"), query("SELECT name FROM WORLDS"));
        // hex(data) turns the stored blob into comparable text; at this point the frame is still
        // empty.
        String saved = query("SELECT hex(data) FROM PROTECTIONS").get(0);
        run("item alice e1 DIAMOND");
        // Putting the diamond in does not rewrite the row right away, so the data matches the
        // saved copy until the stop.
        assertEquals(saved, query("SELECT hex(data) FROM PROTECTIONS").get(0));
        // Stopping updates the protection from its frame, which now holds a diamond.
        assertContains(run("stop"), "[FrameProtect] Disabling FrameProtect");
        assertNotEquals(saved, query("SELECT hex(data) FROM PROTECTIONS").get(0));
    }
}
