/*
 * Checks that the language set in config.yml picks the bundled file, German for de_DE, and that an
 * unknown code falls back to English.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class LanguageTest extends StandInTest {

    @Test
    public void theConfiguredLanguageIsUsed() throws Exception {
        write("config.yml", "language: de_DE\n");
        start(FRAMEPROTECT);
        // Starting writes all ten bundled language files into the data folder's language
        // directory.
        assertEquals(10, new File(dataFolder(), "language").list().length);
        run("world w", "join alice");
        assertContains(run("as alice /fp help"), "[to alice] FrameProtect Hilfe", "/fp transfer <player> - Gib eines deiner geschützten Objekte");
        assertContains(run("hang alice itemframe w 0 65 0 NORTH"), "[to alice] [FrameProtect] Dein Objekt (Rahmen) ist geschützt.");
    }

    @Test
    public void anUnknownLanguageFallsBackToEnglish() throws Exception {
        write("config.yml", "language: xx_XX\n");
        start(FRAMEPROTECT);
        run("world w", "join alice");
        assertContains(run("as alice /fp help"), "[to alice] FrameProtect Help");
    }
}
