// Stand-in for Minecraft's FluidState: a block's fluid, or none.
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid) {
    public boolean m_76178_() { return fluid == null; }
    public Fluid m_76152_() { return fluid; }
}
