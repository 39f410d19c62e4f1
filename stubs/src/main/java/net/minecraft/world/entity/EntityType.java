// Stand-in for Minecraft's EntityType: a named kind of entity.
package net.minecraft.world.entity;

public record EntityType(String name) {
}
