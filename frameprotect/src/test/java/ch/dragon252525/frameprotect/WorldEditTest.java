/*
 * Checks the /fp we subcommands against a WorldEdit selection, once with the WorldEdit classes
 * loaded and once without them. setUp is called by hand after start, because it needs a running
 * server. It hangs a protected frame of alice, an unprotected frame of bob, a protected painting,
 * and a second frame of alice at x 20.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class WorldEditTest extends StandInTest {

    private static final String USAGE = "[to admin] [FrameProtect] /fp we <takeown|remove|find> <itemframe|painting|armorstand|leashknot|endcrystal>";

    private void setUp() throws Exception {
        run("world w", "join alice", "join bob", "join admin op", "hang alice itemframe w 0 65 0 NORTH",
                "perm bob frameProtect.autoprotect.itemframe false", "hang bob itemframe w 2 65 0 NORTH", "hang alice painting w 1 65 1 NORTH",
                "hang alice itemframe w 20 65 0 NORTH");
    }

    @Test
    public void takeownRemoveAndFindWorkOnTheSelection() throws Exception {
        start(WORLDEDIT, FRAMEPROTECT);
        setUp();
        assertContains(run("as admin /fp we find itemframe"), "[to admin] [FrameProtect] Select a region with WorldEdit first.");
        // The second corner is 3 66 1. The results below show the frames at x 0 and 2 and the
        // painting at x 1 inside the selection, and the frame at x 20 outside it.
        assertContains(run("as admin //pos1", "tp admin w 3 66 1", "as admin //pos2"), "[to admin] Second position set to (3, 66, 1).");

        // takeown counts both selected frames, including bob's unprotected one, which becomes an
        // admin protection. Alice keeps only her frame at x 20 and the painting.
        assertContains(run("as admin /fp we takeown itemframe"), "[to admin] [FrameProtect] Objects now yours (item frame): 2");
        assertEquals(Arrays.asList("0|admin", "0|admin", "0|alice", "1|alice"),
                query("SELECT type, name FROM PROTECTIONS JOIN PLAYERS ON ownerId = playerId ORDER BY type, name"));
        // Positions are block centres, so the frame at block 0 65 0 is listed as 0.5, 65.5, 0.5.
        assertContains(run("as admin /fp we find itemframe"), "[to admin] itemframe, w [0.5, 65.5, 0.5] - admin",
                "[to admin] itemframe, w [2.5, 65.5, 0.5] - admin", "[to admin] [FrameProtect] Protections found: 2");
        assertContains(run("as admin /fp we remove painting"), "[to admin] [FrameProtect] Protections removed (painting): 1");
        assertEquals(Arrays.asList("0", "0", "0"), query("SELECT type FROM PROTECTIONS"));

        // A missing type, an unknown type and an unknown action all give the same usage line.
        assertContains(run("as admin /fp we takeown"), USAGE);
        assertContains(run("as admin /fp we takeown chair"), USAGE);
        assertContains(run("as admin /fp we burn itemframe"), USAGE);
    }

    @Test
    public void withoutWorldEditTheCommandSaysSo() throws Exception {
        start(FRAMEPROTECT);
        setUp();
        assertContains(run("as admin /fp we find itemframe"), "[to admin] [FrameProtect] WorldEdit is not installed.");
    }
}
