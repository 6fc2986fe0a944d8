/*
 * Checks that protections survive a server restart. setUp hangs alice's frame, gives it a diamond
 * and stops the server. Each test then starts a second run over the same temporary folder, with
 * its saved world and database.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class PersistenceTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        start(FRAMEPROTECT);
        // The stop ends the first run, so each test must call start again before running commands;
        // the @After stop then ends that second run.
        run("world w", "join alice", "join bob", "hang alice itemframe w 0 65 0 NORTH", "item alice e1 DIAMOND", "stop");
    }

    @Test
    public void protectionsSurviveARestartAndVanishedOnesAreRespawned() throws Exception {
        start(FRAMEPROTECT);
        // A sneaking click is what prints the owner, as ProtectionTest also shows.
        run("join bob", "sneak bob true");
        assertContains(run("click bob e1"), "Owner: alice");

        // The frame at x 0, z 0 lies in chunk 0 0 (0 >> 4 is 0). This line unloads that chunk and
        // the next line loads it again, which is when the plugin reports the vanished frame.
        run("vanish e1", "unload w 0 0");
        assertContains(run("load w 0 0"), "[FrameProtect] Successfully respawend disappeared itemframe at [w [0, 65, 0]].");
        // The respawned frame is a new entity, e2, that holds the diamond again. The single
        // PROTECTIONS row shows the protection was carried over rather than duplicated.
        assertContains(run("entities"), "e2 ITEM_FRAME", "w 0 65 0 NORTH item=DIAMOND");
        assertContains(run("click bob e2"), "Owner: alice");
        assertEquals(1, query("SELECT uuid FROM PROTECTIONS").size());
    }

    @Test
    public void withoutRespawnAVanishedProtectionIsDropped() throws Exception {
        // Written while the server is stopped, so the second run starts with respawnDisappeared
        // off.
        write("config.yml", "settings:\n  protected:\n    respawnDisappeared: false\n");
        start(FRAMEPROTECT);
        run("vanish e1", "unload w 0 0");
        assertContains(run("load w 0 0"), "[FrameProtect] Removing disappeared itemframe at [w [0, 65, 0]].");
        assertEquals(0, query("SELECT uuid FROM PROTECTIONS").size());
    }
}
