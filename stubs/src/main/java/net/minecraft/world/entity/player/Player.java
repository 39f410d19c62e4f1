// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    private final CompoundTag persistentData = new CompoundTag();
    public final List<Component> messages = new ArrayList<>();
    private final Vec3 look;

    public Player(Level level, Vec3 pos, Vec3 look) {
        super(new EntityType("player"), level, pos);
        this.look = look;
    }

    public CompoundTag getPersistentData() { return persistentData; }
    public void m_213846_(Component message) { messages.add(message); }
    public Vec3 m_20154_() { return look; }
    public Vec3 m_146892_() { return pos.m_82549_(new Vec3(0, 1.62, 0)); }
    /**
     * Always an empty stack with a null item; Minecraft returns the held stack.
     */
    public ItemStack m_21205_() { return new ItemStack(null, 0); }
}
