// Stand-in for Minecraft's FluidState: a block's fluid, or none, and the fluid's own block state.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public record FluidState(Fluid fluid, BlockState m_76188_) {
    public boolean m_76178_() { return fluid == null; }
    public Fluid m_76152_() { return fluid; }
}
