/*
 * Drives the protection rules through scripted player actions. It checks both the chat lines the
 * plugin sends and whether each Bukkit event ends up allowed or cancelled. Every test starts with
 * world w and players alice, bob and admin, and only admin joins as op. Permissions are switched
 * off one at a time with perm to show which node governs which action. PROTECTIONS rows are read
 * back through SQLite to confirm what was stored.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ProtectionTest extends StandInTest {

    /**
     * The recipient and the prefix are part of the expected text, so the denial must be sent to
     * bob himself.
     */
    private static final String NOT_YOURS = "[to bob] [FrameProtect] This item frame is not yours.";

    @Before
    public void setUp() throws Exception {
        start(FRAMEPROTECT);
        run("world w", "join alice", "join bob", "join admin op");
    }

    @Test
    public void placingProtectsForAutoprotectAndNeedsPlacePermission() throws Exception {
        assertContains(run("hang alice itemframe w 0 65 0 NORTH"), "[to alice] [FrameProtect] Your item frame is protected.",
                "event HangingPlaceEvent: allowed");
        assertContains(run("hang alice painting w 2 65 0 NORTH POOL"), "Your painting is protected.");
        assertContains(run("hang alice leashknot w 4 65 0 NORTH"), "Your leash knot is protected.");
        // Ordered by type, the item frame, painting and leash knot are expected as types 0, 1 and
        // 3, all owned by alice.
        assertEquals(Arrays.asList("0|alice", "1|alice", "3|alice"),
                query("SELECT type, name FROM PROTECTIONS JOIN PLAYERS ON ownerId = playerId ORDER BY type"));

        // Removing the place permission cancels the HangingPlaceEvent, and the later entities
        // check finds nothing at 6 65 0.
        run("perm bob frameProtect.place.painting false");
        assertContains(run("hang bob painting w 6 65 0 NORTH"), "[to bob] [FrameProtect] You are not allowed to place a painting.",
                "event HangingPlaceEvent: cancelled");
        // Without autoprotect, bob's frame is hung but he gets no message, and the protection
        // count stays at 3.
        run("perm bob frameProtect.autoprotect.itemframe false");
        assertLacks(run("hang bob itemframe w 8 65 0 NORTH"), "[to bob]");
        assertLacks(run("entities"), " 6 65 0");
        assertEquals(3, query("SELECT uuid FROM PROTECTIONS").size());
    }

    @Test
    public void placedArmorStandsAreProtected() throws Exception {
        assertContains(run("use alice armorstand w 0 64 0"), "event CreatureSpawnEvent: allowed",
                "[to alice] [FrameProtect] Your armor stand is protected.");
        // Bob's hit on alice's stand e1 is refused and cancelled as entity damage.
        assertContains(run("hit bob e1"), "[to bob] [FrameProtect] This armor stand is not yours.", "event EntityDamageByEntityEvent: cancelled");

        run("perm bob frameProtect.place.armorstand false");
        // For armor stands the place check happens on the right-click with the item, so the
        // interact event is cancelled and no e2 appears.
        assertContains(run("use bob armorstand w 3 64 0"), "You are not allowed to place a armor stand.", "event PlayerInteractEvent: cancelled");
        assertLacks(run("entities"), "e2 ARMOR_STAND");

        // The config is rewritten while the server is down, so the next start reads
        // tryToAutoProtectArmorStands as false.
        run("/fp save", "stop");
        write("config.yml", "settings:\n  tryToAutoProtectArmorStands: false\n");
        start(FRAMEPROTECT);
        run("join alice");
        assertLacks(run("use alice armorstand w 5 64 0"), "protected");
    }

    @Test
    public void sneakingHitProtectsAndRemoves() throws Exception {
        // Alice's autoprotect is off, so the frame starts unprotected. All three players sneak,
        // because a sneaking hit is what toggles protection.
        run("perm alice frameProtect.autoprotect.itemframe false", "hang alice itemframe w 0 65 0 NORTH", "sneak alice true", "sneak bob true",
                "sneak admin true");
        // The owner's first sneaking hit protects the frame, bob's hit is refused, and alice's
        // second hit unprotects it. Every one of these hits is cancelled, so the frame is not
        // broken.
        assertContains(run("hit alice e1"), "[to alice] [FrameProtect] This item frame is now protected.", "cancelled");
        assertContains(run("hit bob e1"), NOT_YOURS, "cancelled");
        assertContains(run("hit alice e1"), "[to alice] [FrameProtect] The protection of this item frame is removed.", "cancelled");
        assertEquals(0, query("SELECT uuid FROM PROTECTIONS").size());

        // Alice protects the frame again so that admin's sneaking hit removes another player's
        // protection, and that message names the owner.
        run("hit alice e1");
        assertContains(run("hit admin e1"), "[to admin] [FrameProtect] The protection of this item frame of alice is removed.");
        // Without the protect permission, bob's sneaking hit acts as an ordinary hit: nothing is
        // protected and the unprotected frame is removed.
        run("perm bob frameProtect.protect.itemframe false");
        String broken = run("hit bob e1");
        assertLacks(broken, "now protected");
        assertContains(broken, "removed e1");
    }

    @Test
    public void sneakingClickShowsOwnerAndLocation() throws Exception {
        // Only the frame is protected. The painting is hung after autoprotect for paintings is
        // switched off, so it becomes e2 without a protection.
        run("hang alice itemframe w 0 65 0 NORTH", "perm alice frameProtect.autoprotect.painting false", "hang alice painting w 2 65 0 NORTH",
                "sneak bob true");
        assertContains(run("click bob e1"), "[to bob] [FrameProtect] Protected item frame", "[to bob] [FrameProtect] Location: w [0, 65, 0]",
                "[to bob] [FrameProtect] Owner: alice", "cancelled");
        assertContains(run("click bob e2"), "[to bob] [FrameProtect] This painting is not protected.");
        // Once the info permission is gone, the sneaking click must no longer print the owner.
        run("tick", "perm bob frameProtect.info.itemframe false");
        assertLacks(run("click bob e1"), "Owner");
    }

    @Test
    public void othersCannotUseOrBreakAndTheSettingsDecideTheRest() throws Exception {
        // Alice's frame e1 holds a diamond, so bob's attempt to put an apple in is refused.
        run("hang alice itemframe w 0 65 0 NORTH", "item alice e1 DIAMOND", "tick");
        assertContains(run("item bob e1 APPLE"), NOT_YOURS, "cancelled");
        run("tick");
        assertContains(run("click bob e1"), NOT_YOURS, "event PlayerInteractEntityEvent: cancelled");
        assertContains(run("hit bob e1"), NOT_YOURS, "event EntityDamageByEntityEvent: cancelled");
        // By default, arrows from the owner or from bob and a mob's hit are all cancelled. The
        // second run of the same three actions checks that none of them was allowed.
        assertContains(run("shoot alice e1", "shoot bob e1", "mob e1"), "event EntityDamageByEntityEvent: cancelled");
        assertLacks(run("shoot alice e1", "shoot bob e1", "mob e1"), "allowed");
        run("hang alice painting w 2 65 0 NORTH");
        // A default explosion and a mob breaking the protected painting are both cancelled.
        assertContains(run("explode e2"), "event HangingBreakEvent: cancelled");
        assertContains(run("mob e2"), "event HangingBreakByEntityEvent: cancelled");
        // An op's hit on another player's frame is allowed, and the frame drops its diamond.
        assertContains(run("hit admin e1"), "allowed", "dropped DIAMOND from e1");

        // Bob's frame e3 is unprotected, so by default an arrow may damage it and a hit or a mob
        // removes it.
        run("perm bob frameProtect.autoprotect.itemframe false", "hang bob itemframe w 4 65 0 NORTH", "item bob e3 APPLE");
        assertContains(run("shoot bob e3"), "event EntityDamageByEntityEvent: allowed");
        assertContains(run("hit bob e3", "mob e3"), "removed e3");

        run("stop");
        // The new settings flip the defaults. Protected objects may be broken by mobs, by natural
        // causes and by arrows, while unprotected ones now resist mobs and arrows.
        write("config.yml", "settings:\n  protected:\n    breakingByMobs: true\n    naturalBreaking: true\n    protectFromProjectile: false\n"
                + "  unprotected:\n    breakingByMobs: false\n    protectFromProjectile: true\n");
        start(FRAMEPROTECT);
        run("join alice", "join bob", "hang alice itemframe w 6 65 0 NORTH", "item alice e4 APPLE");
        assertContains(run("shoot alice e4"), "event EntityDamageByEntityEvent: allowed");
        assertContains(run("mob e4"), "removed e4");
        assertContains(run("explode e2"), "removed e2");
        // After the mob removed e4 and the explosion removed painting e2, only one item-frame row
        // of type 0 is expected to remain.
        assertEquals(Arrays.asList("0"), query("SELECT type FROM PROTECTIONS"));
        run("perm bob frameProtect.autoprotect.itemframe false", "hang bob itemframe w 8 65 0 NORTH", "item bob e5 APPLE");
        // With protectFromProjectile on for unprotected objects, bob's arrow is cancelled even on
        // his own frame, and the mob's break is cancelled as well.
        assertContains(run("shoot bob e5"), "event EntityDamageByEntityEvent: cancelled");
        assertContains(run("hit bob e5", "mob e5"), "event HangingBreakByEntityEvent: cancelled");
    }
}
