/*
 * Exercises the /fp subcommands from players and the console: help and info filtered by
 * permissions, owner and transfer, near, save and reload. Each test has world w, players alice and
 * bob, and the operator admin. Messages a player receives show in the run output prefixed with [to
 * name], and query reads the plugin's stored tables.
 */
package ch.dragon252525.frameprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class CommandTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        start(FRAMEPROTECT);
        run("world w", "join alice", "join bob", "join admin op");
    }

    @Test
    public void infoAndHelpFollowThePermissions() throws Exception {
        assertContains(run("as alice /fp"), "[to alice] FrameProtect 2.9.0 by ExampleAuthor", "[to alice] /fp help");

        String help = run("as alice /fp help");
        assertContains(help, "[to alice] FrameProtect Help", "[to alice] /fp transfer <player>");
        // alice lacks admin rights, so owner and reload are left out of her help.
        assertLacks(help, "/fp owner", "/fp reload");
        assertContains(run("as admin /fp help"), "/fp owner <player>", "/fp near", "/fp reload - Reload FrameProtect.");
        // An admin subcommand without the admin permission shows the info.
        assertContains(run("as alice /fp reload"), "[to alice] FrameProtect 2.9.0 by ExampleAuthor");

        // With every place, protect, autoprotect and info permission off for all five types, and
        // transfer off too, alice has no subcommand left, so neither help nor info sends her
        // anything.
        for (String action : new String[] {"place", "protect", "autoprotect", "info"}) {
            for (String type : new String[] {"itemframe", "painting", "armorstand", "leashknot", "endcrystal"}) {
                run("perm alice frameProtect." + action + "." + type + " false");
            }
        }
        run("perm alice frameProtect.transfer false");
        assertLacks(run("as alice /fp help", "as alice /fp"), "[to alice]");
    }

    @Test
    public void ownerAndTransferGiveAProtectionAway() throws Exception {
        run("hang alice itemframe w 0 65 0 NORTH");
        assertContains(run("as admin /fp owner bob"), "[to admin] [FrameProtect] Now hit or click the object.");
        // The click picks the object for the owner change the previous command started.
        assertContains(run("click admin e1"), "[to admin] [FrameProtect] The owner of this item frame changed from alice to bob.");
        assertEquals(Arrays.asList("bob"), query("SELECT name FROM PROTECTIONS JOIN PLAYERS ON ownerId = playerId"));

        run("tick", "as alice /fp transfer admin");
        // e1 now belongs to bob, so alice's transfer click is refused.
        assertContains(run("click alice e1"), "[to alice] [FrameProtect] This item frame is not yours.");
        run("tick", "as bob /fp transfer alice");
        assertContains(run("click bob e1"), "changed from bob to alice");

        assertContains(run("as alice /fp transfer nobody"), "[to alice] [FrameProtect] This player is unknown.");
        assertContains(run("as alice /fp transfer"), "[to alice] [FrameProtect] /fp transfer <new owner>");
        // The console has no player to click, so owner is refused there.
        assertContains(run("/fp owner bob"), "[to console] [FrameProtect] This command can only be used in game.");
    }

    @Test
    public void nearListsProtectionsWithOwners() throws Exception {
        // Only the first two are protected within radius 10: the frame at x 30 is too far and
        // bob's frame at x 4 was hung with autoprotect off.
        run("hang alice itemframe w 0 65 0 NORTH", "hang bob painting w 2 65 0 NORTH", "hang alice itemframe w 30 65 0 NORTH",
                "perm bob frameProtect.autoprotect.itemframe false", "hang bob itemframe w 4 65 0 NORTH");
        String near = run("as admin /fp near 10");
        // Positions are block centres, so block 0 65 0 is listed as 0.5, 65.5, 0.5, and a
        // lightning is struck at the frame's block.
        assertContains(near, "[to admin] itemframe, w [0.5, 65.5, 0.5] - alice", "[to admin] painting, w [2.5, 65.5, 0.5] - bob",
                "lightning at w 0 65 0", "[to admin] [FrameProtect] Protections found: 2");
        assertContains(run("as admin /fp near 10 painting"), "Protections found: 1");
        String usage = "[to admin] [FrameProtect] /fp near <radius> ";
        // A radius of 0.5 and a non-number both get the usage with the type optional in square
        // brackets; an unknown type gets it with the list in angle brackets.
        assertContains(run("as admin /fp near 0.5"), usage + "[itemframe|painting|armorstand|leashknot|endcrystal]");
        assertContains(run("as admin /fp near ten"), usage + "[itemframe");
        assertContains(run("as admin /fp near 10 chair"), usage + "<itemframe|painting|armorstand|leashknot|endcrystal>");
    }

    @Test
    public void saveReloadAndThePeriodicUpdate() throws Exception {
        run("stop");
        // A one-second autosave lets the periodic save run while the test ticks.
        write("config.yml", "settings:\n  autoSaveInSeconds: 1\n");
        start(FRAMEPROTECT);
        run("join alice", "join bob", "hang alice itemframe w 0 65 0 NORTH", "item alice e1 DIAMOND");
        String saved = query("SELECT hex(data) FROM PROTECTIONS").get(0);
        run("tick 21");
        // After the ticks the stored data was rewritten, now holding the diamond put in the frame.
        assertNotEquals(saved, query("SELECT hex(data) FROM PROTECTIONS").get(0));

        assertContains(run("/fp save"), "[to console] [FrameProtect] All protections saved.");
        // The reload rereads config.yml, turning off the creation messages, so the new painting no
        // longer reports is protected.
        write("config.yml", "messages:\n  createAndDestroy: false\n");
        assertContains(run("/fp reload"), "[to console] [FrameProtect] FrameProtect reloaded.");
        String placed = run("hang alice painting w 2 65 0 NORTH", "hit bob e2");
        assertLacks(placed, "is protected");
        // One listener after the reload: the refusal is sent once.
        assertEquals(placed, 1, placed.split("This painting is not yours").length - 1);
    }
}
