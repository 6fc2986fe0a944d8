/*
 * Checks that a protected item frame guards the block it hangs on and the block it fills against
 * breaking, placing and pistons. Each test starts with alice's frame e1 facing north at 0 65 0,
 * protected for her on placing. The last test repeats a piston and a click on a server reporting
 * an older version.
 */
package ch.dragon252525.frameprotect;

import org.junit.Before;
import org.junit.Test;

public class BlockTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        start(FRAMEPROTECT);
        // The frame in block 0 65 0 hangs on the stone at 0 65 1.
        run("world w", "join alice", "join bob", "setblock w 0 65 1 STONE", "hang alice itemframe w 0 65 0 NORTH");
    }

    @Test
    public void theBlockBehindCannotBeBrokenAndTheSpaceNotFilled() throws Exception {
        assertContains(run("breakblock bob w 0 65 1"), "[to bob] [FrameProtect] A protected object is in the way.", "event BlockBreakEvent: cancelled");
        assertContains(run("placeblock bob w 0 65 0 STONE"), "[to bob] [FrameProtect] A protected object is in the way.", "event BlockPlaceEvent: cancelled");
        // Blocks elsewhere, here 5 63 5 and 0 66 0 above the frame, are not guarded.
        assertContains(run("breakblock bob w 5 63 5", "placeblock bob w 0 66 0 STONE"), "event BlockBreakEvent: allowed", "event BlockPlaceEvent: allowed");

        // Without protection the frame falls with its block.
        run("sneak alice true", "hit alice e1");
        // Alice's sneaking hit removed the protection, so breaking the stone now also breaks the
        // hanging and removes e1.
        assertContains(run("breakblock bob w 0 65 1"), "event BlockBreakEvent: allowed", "event HangingBreakEvent: allowed", "removed e1");
    }

    @Test
    public void pistonsCannotPushIntoOrPullFromIt() throws Exception {
        // Pushing the dirt at 0 65 -1 would move it into the frame's block.
        run("setblock w 0 65 -1 DIRT");
        assertContains(run("piston w 0 65 -2 SOUTH extend"), "event BlockPistonExtendEvent: cancelled");
        // Pulling the stone the frame hangs on.
        assertContains(run("piston w 0 65 3 NORTH retract"), "event BlockPistonRetractEvent: cancelled");
        // A piston facing away and one retracting at x 5 are allowed, so only moves touching the
        // frame's blocks are refused.
        assertContains(run("piston w 0 65 -2 NORTH extend", "piston w 5 65 3 NORTH retract"), "event BlockPistonExtendEvent: allowed",
                "event BlockPistonRetractEvent: allowed");
    }

    @Test
    public void onOlderServersTheOlderHandlersGuardTheBlocks() throws Exception {
        run("stop");
        // The property is set before start so the plugin sees a 1.7.10 server; finally clears it
        // so later tests get the default version again.
        System.setProperty("bukkit.version", "1.7.10-R0.1-SNAPSHOT");
        try {
            start(FRAMEPROTECT);
            run("join bob", "sneak bob true");
            assertContains(run("piston w 0 65 3 NORTH retract"), "event BlockPistonRetractEvent: cancelled");
            assertContains(run("click bob e1"), "Owner: alice");
        } finally {
            System.clearProperty("bukkit.version");
        }
    }
}
