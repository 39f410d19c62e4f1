// Stand-in for Minecraft's HitResult: what a player's look hit.
package net.minecraft.world.phys;

public abstract class HitResult {
}
