// Stand-in for Forge's FillBucketEvent: a player used an empty bucket.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public record FillBucketEvent(Level getLevel, HitResult getTarget) {
}
