// Stand-in for Minecraft's Item: a name and a max stack size.
package net.minecraft.world.item;

public record Item(String name, int maxStackSize) {
}
