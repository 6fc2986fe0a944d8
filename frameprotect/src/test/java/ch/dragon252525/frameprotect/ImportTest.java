/*
 * Checks /fp import from the 2.5 save files and old config, and from what the updater wrote for
 * 2.6. Imported owners are read back from the database, and later hits and clicks show the
 * protections are enforced.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ImportTest extends StandInTest {

    /**
     * One type|name row per protection, joined to its owner and sorted by type.
     */
    private static final String OWNERS = "SELECT type, name FROM PROTECTIONS JOIN PLAYERS ON ownerId = playerId ORDER BY type";

    @Test
    public void importsTheSaveFilesAndOldConfigOfVersion25() throws Exception {
        start(FRAMEPROTECT);
        // Autoprotect is off for alice's frames and paintings so that only the import creates
        // their protections.
        run("world w", "join alice", "join bob", "perm alice frameProtect.autoprotect.itemframe false",
                "perm alice frameProtect.autoprotect.painting false", "hang alice itemframe w 0 65 0 NORTH", "hang alice painting w 2 65 0 EAST",
                "hang alice itemframe w 4 65 0 SOUTH");
        // Kept: e1 for bob, e2 for alice. Skipped: a wrong facing, no entity, an owner who never played, a broken key.
        write("saves/frames.dat", "w:\n  0!65!0!NORTH: bob\n  4!65!0!NORTH: bob\n  9!65!9!NORTH: bob\n  1!2: bob\n");
        write("saves/paintings.dat", "w:\n  2!65!0!EAST: alice\n  0!65!0!NORTH: carol\n");
        write("old.yml", "disable_create_and_destroy_messages: true\ndisable_breaking_by_mobs: true\n");

        // Skipped entries are reported as errors, yet the import as a whole succeeds.
        assertContains(run("/fp import 2.5 file old.yml"), "[to console] [FrameProtect] Import successful.", "Error while importing protection");
        assertEquals(Arrays.asList("0|bob", "1|alice"), query(OWNERS));
        // The reload after the import took the old config's values.
        assertLacks(run("hang bob itemframe w 6 65 0 NORTH"), "is protected");
        // disable_breaking_by_mobs took effect, so a mob cannot break e5, alice's new frame.
        assertContains(run("hang alice itemframe w 8 65 0 NORTH", "mob e5"), "event HangingBreakByEntityEvent: cancelled");
        assertContains(run("/fp import 2.5"), "/fp import 2.5 <MySQL|file> [config file]");
        // Without a version the usage lists the 2.6 and migrate forms.
        assertContains(run("/fp import"), "/fp import 2.6 <MySQL|SQLite>", "/fp import migrate <MySQL|SQLite>");
    }

    @Test
    public void importsWhatTheUpdaterWrote() throws Exception {
        start();
        run("world w", "join alice", "join bob", "hang alice itemframe w 0 65 0 NORTH", "item alice e1 DIAMOND",
                "hang bob painting w 2 65 0 NORTH", "stop");
        // Unlike the 2.5 layout above, this frame entry keeps the facing in the value together
        // with the owner.
        write("saves/frames.dat", "w:\n  0!65!0: NORTH!alice\n");
        write("saves/paintings.dat", "w:\n  2!65!0!NORTH: bob\n");
        // The updater converts the save files; import 2.6 sqlite then reads what it wrote.
        assertContains(start(UPDATER), "Update completed!");
        run("stop");

        start(FRAMEPROTECT);
        assertContains(run("/fp import 2.6 sqlite"), "[to console] [FrameProtect] Import successful.");
        assertEquals(Arrays.asList("0|alice", "1|bob"), query(OWNERS));
        run("join bob", "sneak bob true");
        // bob sneaking and clicking sees the owner, and his hit is refused, so the imported
        // protection is enforced.
        assertContains(run("click bob e1"), "Owner: alice");
        assertContains(run("hit bob e1"), "[to bob] [FrameProtect] This item frame is not yours.");
    }
}
