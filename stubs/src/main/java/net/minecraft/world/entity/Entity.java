// Stand-in for Minecraft's Entity: a type and a position in a level.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType type;
    private final Level level;
    protected final Vec3 pos;
    private boolean alive = true;

    public Entity(EntityType type, Level level, Vec3 pos) {
        this.type = type;
        this.level = level;
        this.pos = pos;
        // Construction alone adds the entity to the level here, whereas Minecraft needs an
        // explicit add.
        level.entities.add(this);
    }

    public EntityType m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public boolean m_6084_() { return alive; }
    public void m_6074_() { alive = false; }
    public Vec3 m_20318_(float partialTick) { return pos; }

    public AABB m_20191_() {
        return new AABB(pos.x() - 0.3, pos.y(), pos.z() - 0.3, pos.x() + 0.3, pos.y() + 1.8, pos.z() + 0.3);
    }
}
