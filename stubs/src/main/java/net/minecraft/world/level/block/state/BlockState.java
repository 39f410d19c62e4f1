// Stand-in for Minecraft's BlockState: a block's one state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public FluidState m_60819_() { return new FluidState(block.fluid, block.item == null ? this : null); }

    /**
     * The shape is only empty (air or any block with a fluid) or full here; Minecraft also has
     * partial shapes.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return new VoxelShape(block == Blocks.f_50016_ || block.fluid != null);
    }
}
