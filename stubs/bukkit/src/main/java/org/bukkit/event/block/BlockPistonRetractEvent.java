package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Stand-in for the game server's API: a piston retracts.
 */
public class BlockPistonRetractEvent extends BlockPistonEvent {

    public BlockPistonRetractEvent(Block piston, List<Block> blocks, BlockFace direction) {
        super(piston, blocks, direction);
    }
}
