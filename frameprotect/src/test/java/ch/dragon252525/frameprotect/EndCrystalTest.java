/*
 * Checks end crystals: alice places one at 0 64 0 and sneaks, so her hit protects it. After that
 * bob can neither damage it nor break the block under it. The second test saves, makes the entity
 * vanish and reloads its chunk to see the plugin spawn it again.
 */
package ch.dragon252525.frameprotect;

import org.junit.Before;
import org.junit.Test;

public class EndCrystalTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        start(FRAMEPROTECT);
        run("world w", "join alice", "join bob", "join admin op", "use alice endcrystal w 0 64 0", "sneak alice true");
    }

    @Test
    public void aSneakingHitProtectsItAndOthersCannotBreakIt() throws Exception {
        assertContains(run("hit alice e1"), "[to alice] [FrameProtect] This end crystal is now protected.");
        assertContains(run("hit bob e1"), "[to bob] [FrameProtect] This end crystal is not yours.", "event EntityDamageByEntityEvent: cancelled");
        // The crystal stands on the block below it.
        assertContains(run("breakblock bob w 0 64 0"), "event BlockBreakEvent: cancelled");
        assertContains(run("as admin /fp near 10 endcrystal"), "[to admin] endcrystal, w [0.5, 65.0, 0.5] - alice",
                "[to admin] [FrameProtect] Protections found: 1");
    }

    @Test
    public void aVanishedCrystalIsRespawnedWithBeamAndName() throws Exception {
        // vanish removes e1 without a break, so on loading chunk 0 0 the plugin finds it missing
        // and spawns e2 with the saved beam target and name.
        run("hit alice e1", "beam e1 5 70 5", "name e1 Sun", "/fp save", "vanish e1", "unload w 0 0");
        assertContains(run("load w 0 0"), "Successfully respawend disappeared endcrystal");
        assertContains(run("entities"), "e2 ENDER_CRYSTAL", "w 0 65 0 beam=5,70,5 name=Sun");
    }
}
