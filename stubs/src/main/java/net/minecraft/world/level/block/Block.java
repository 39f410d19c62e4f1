// Stand-in for Minecraft's Block: one state, dropping its own item if it has one.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

public class Block {
    public final Item item;
    public final Fluid fluid;
    private final BlockState state = new BlockState(this);

    public Block(Item item, Fluid fluid) {
        this.item = item;
        this.fluid = fluid;
    }

    public BlockState m_49966_() { return state; }

    /**
     * All arguments except the state are ignored, so the tool never changes the drop, unlike in
     * Minecraft.
     */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        Item item = state.m_60734_().item;
        return item == null ? List.of() : List.of(new ItemStack(item, 1));
    }

    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        new ItemEntity(level, new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), stack);
    }
}
