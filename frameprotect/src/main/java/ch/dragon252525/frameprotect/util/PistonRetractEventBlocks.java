package ch.dragon252525.frameprotect.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.PistonMoveReaction;

/**
 * Replacement for the missing list of blocks affected by the block piston retract event
 * in older Bukkit versions (<1.8). It also has the functionality to read those blocks on
 * newer version (1.8+).<br/>
 * <br/>
 * The two public static methods 'create_*' create and return a new instance of a
 * {@link PistonRetractEventBlocks} object which will store every block affected by a piston
 * retract event on the server.
 */
public class PistonRetractEventBlocks {

    /**
     * The list is cleared when it grows past this, meaning at 13 blocks.
     */
    private static final int MAX_BLOCKS = 12;

    private BlockFace[] directions = new BlockFace[]{
            BlockFace.NORTH,
            BlockFace.EAST,
            BlockFace.SOUTH,
            BlockFace.WEST,
            BlockFace.UP,
            BlockFace.DOWN
    };

    private List<Block> blocks;

    private PistonRetractEventBlocks() {
        blocks = new ArrayList<>();
    }

    /**
     * Reading blocks affected by a piston retract event for Bukkit versions below
     * 1.8.
     *
     * @param piston Piston block.
     * @param direction Direction of the retract.
     * @return The filled {@link PistonRetractEventBlocks} object.
     */
    public static PistonRetractEventBlocks create_1_7(Block piston, BlockFace direction) {
        PistonRetractEventBlocks obj = new PistonRetractEventBlocks();
        // Only the single block two steps from the piston along direction is listed.
        Block b = piston.getRelative(direction, 2);
        obj.getBlocks().add(b);
        return obj;
    }

    /**
     * Reading blocks affected by a piston retract event for Bukkit versions 1.8
     * and above.
     *
     * @param piston Piston block.
     * @param direction Direction of the retract.
     * @return The filled {@link PistonRetractEventBlocks} object.
     */
    public static PistonRetractEventBlocks create_1_8(Block piston, BlockFace direction) {
        PistonRetractEventBlocks obj = new PistonRetractEventBlocks();
        Block b = piston.getRelative(direction, 2);
        obj.getBlocks().add(b);
        // The search starts from that block and skips the face that leads back toward the piston.
        obj.getAffectedBlocks(b, direction.getOppositeFace());
        return obj;

    }

    /** Lists all blocks affected by a piston retract event. All blocks still declare as potentially
     * movable and its count does not exceed the maximum count of movable blocks by a piston.
     *
     * @return List of (maybe) affected blocks.
     */
    public List<Block> getBlocks() { return blocks; }

    /**
     * Depth-first walk through slime blocks. Every neighbour that is not air and whose reaction is
     * MOVE gets added. Only slime blocks are expanded further. The contains check stops loops
     * between blocks that are stuck together.
     */
    private void getAffectedBlocks(Block block, BlockFace ignoredDirection) {
        if(blocks.size() > MAX_BLOCKS) {
            blocks.clear();
            return;
        }

        if(block.getType() == Material.SLIME_BLOCK) {
            for(BlockFace direction : directions) {
                // This face leads back to the block the walk came from.
                if(direction == ignoredDirection) continue;
                Block b = block.getRelative(direction);
                if(!blocks.contains(b)
                        && b.getType() != Material.AIR
                        && b.getPistonMoveReaction() == PistonMoveReaction.MOVE) {
                    blocks.add(b);
                    // Checked again right after each add so the list never keeps more than
                    // MAX_BLOCKS entries.
                    if(blocks.size() > MAX_BLOCKS) {
                        blocks.clear();
                        return;
                    }
                    getAffectedBlocks(b, direction.getOppositeFace());
                    // An empty list means the walk below went past MAX_BLOCKS.
                    if(blocks.isEmpty()) return;
                }
            }
        }
    }
}
