// Stand-in for Minecraft's LivingEntity: its death is posted to Forge's event bus.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType type, Level level, Vec3 pos) { super(type, level, pos); }

    @Override
    public void m_6074_() {
        super.m_6074_();
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
    }
}
