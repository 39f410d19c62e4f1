/*
 * When a player breaks a block, matching blocks in a sphere around it are collected and
 * overwritten, and about half of their drops are spawned afterwards. Filling a bucket from a fluid
 * does the same for matching fluid source cells, and a mob's death kills nearby living entities of
 * the same type. Every mass action sets the shared static massBreaking flag for its whole run, so
 * the handlers return at once while one is in progress. Range and limit values are read from
 * MassBreakConfig on each event, and a welcome message is sent once per player.
 */
package com.example.massbreak;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "massbreak")
public class MassBreakEventHandler {

    // Guards against re-entering the handlers while a mass action is running
    private static boolean massBreaking = false;
    // Ranges up to this radius use precomputed sphere offsets
    private static final int OPTIMIZED_RADIUS = 19;
    /**
     * Lazily filled per radius and shared across calls, so callers must not modify the lists it
     * returns; a radius of 1 maps to its 6 axis neighbours.
     */
    private static final Map<Integer, List<Offset>> OFFSET_CACHE = new HashMap<>();

    /**
     * Key in the player's persistent data; once it is written as true, later logins return before
     * the message is sent.
     */
    private static final String WELCOME_MESSAGE_KEY = "MassBreakWelcomeShown";

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();

        if (player.getPersistentData().m_128471_(WELCOME_MESSAGE_KEY)) {
            return;
        }

        player.m_213846_(Component.m_237113_("Welcome to Mass Break! Break any block and see what happens. There are lots of configurations you can customize, and we'd love to hear your ideas! Leave your suggestions in the comments. Need to clear dropped items? Use /kill @e[type=item] to remove all item drops."));

        player.getPersistentData().m_128379_(WELCOME_MESSAGE_KEY, true);
    }

    /**
     * One precomputed displacement from the origin, in blocks.
     */
    private static class Offset {
        final int x, y, z;

        Offset(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * A drop remembered with the position it came from, used when drops are not merged by item
     * type.
     */
    private static class LocalDrop {
        final BlockPos pos;
        final ItemStack stack;

        LocalDrop(BlockPos pos, ItemStack stack) {
            this.pos = pos;
            this.stack = stack;
        }
    }

    /**
     * The event itself is never cancelled, so the original block is still handled by the normal
     * break; massBreakBlocks skips the origin for that reason.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (massBreaking) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        Player player = event.getPlayer();
        BlockPos origin = event.getPos();
        BlockState state = event.getState();
        Block targetBlock = state.m_60734_();

        massBreakBlocks(level, player, origin, targetBlock);
    }

    /**
     * Each position whose state matches targetBlock passes through collectAndBreak, which fills
     * one of the two drop collections; drops are spawned only once the scan ends, and the finally
     * block clears massBreaking even if a step throws.
     */
    private static void massBreakBlocks(ServerLevel level, Player player, BlockPos origin, Block targetBlock) {
        massBreaking = true;
        try {
            Map<ItemKey, Integer> stackedDrops = new HashMap<>();
            List<LocalDrop> localDrops = new ArrayList<>();
            // Range is clamped to 1..128 and maxBlocks to at least 1, so a config range of 200
            // scans a radius of 128 and a range of 0 scans a radius of 1.
            int range = Math.max(1, Math.min(128, MassBreakConfig.range));
            int maxBlocks = Math.max(1, MassBreakConfig.maxBlocks);
            int broken = 0;

			// Small radii walk the cached sphere offsets; larger radii scan the bounding cube,
			// where a radius of 128 means up to 257*257*257, about 17 million, cells.
			if (range <= OPTIMIZED_RADIUS) {
				List<Offset> offsets = getCachedOffsets(range);
				BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

				for (Offset offset : offsets) {
					// Offsets are ordered x-major, then y, then z, so the limit keeps whichever
					// matches come first in that order, not the closest ones.
					if (broken >= maxBlocks) break;

					pos.m_122178_(origin.m_123341_() + offset.x, origin.m_123342_() + offset.y, origin.m_123343_() + offset.z);
					// Positions that fail the level's m_46805_ check are skipped without counting
					// against maxBlocks.
					if (!level.m_46805_(pos)) continue;

					BlockState state = level.m_8055_(pos);
					if (!state.m_60713_(targetBlock)) continue;

					collectAndBreak(level, player, pos, state, stackedDrops, localDrops);
					broken++;
				}

				// Only the collection matching the stackDrops setting is filled by
				// collectAndBreak, so only that one is spawned.
				if (MassBreakConfig.stackDrops) {
					spawnHalfStackedDrops(level, player, stackedDrops);
				} else {
					spawnHalfOriginalDrops(level, localDrops);
				}
			} else {
				int radiusSquared = range * range;
				int minX = origin.m_123341_() - range;
				int maxX = origin.m_123341_() + range;
				// The vertical bounds are clamped between m_141937_() and m_151558_() - 1 of the
				// level, while x and z are not clamped.
				int minY = Math.max(level.m_141937_(), origin.m_123342_() - range);
				int maxY = Math.min(level.m_151558_() - 1, origin.m_123342_() + range);
				int minZ = origin.m_123343_() - range;
				int maxZ = origin.m_123343_() + range;

				BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

				for (int x = minX; x <= maxX; x++) {
					for (int y = minY; y <= maxY; y++) {
						for (int z = minZ; z <= maxZ; z++) {
							// This break only leaves the z loop; the matching checks after the y
							// and x loops stop the outer loops.
							if (broken >= maxBlocks) break;

							int dx = x - origin.m_123341_();
							int dy = y - origin.m_123342_();
							int dz = z - origin.m_123343_();
							int distanceSquared = dx * dx + dy * dy + dz * dz;

							// Cells outside the sphere are skipped, as is the origin, which the
							// triggering break already handles.
							if (distanceSquared > radiusSquared || (x == origin.m_123341_() && y == origin.m_123342_() && z == origin.m_123343_())) {
								continue;
							}

							pos.m_122178_(x, y, z);
							if (!level.m_46805_(pos)) continue;

							BlockState state = level.m_8055_(pos);
							if (!state.m_60713_(targetBlock)) continue;

							collectAndBreak(level, player, pos, state, stackedDrops, localDrops);
							broken++;
						}
						if (broken >= maxBlocks) break;
					}
					if (broken >= maxBlocks) break;
				}

				if (MassBreakConfig.stackDrops) {
					spawnHalfStackedDrops(level, player, stackedDrops);
				} else {
					spawnHalfOriginalDrops(level, localDrops);
				}
			}
        } finally {
            massBreaking = false;
        }
    }

	/**
	 * Builds every offset with x*x + y*y + z*z <= range*range except (0,0,0), then stores the list
	 * under range so later calls reuse it.
	 */
	private static List<Offset> getCachedOffsets(int range) {
        List<Offset> cached = OFFSET_CACHE.get(range);
        if (cached != null) return cached;

        List<Offset> offsets = new ArrayList<>();
        int radiusSquared = range * range;

        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    int distanceSquared = x * x + y * y + z * z;
                    if (distanceSquared <= radiusSquared) {
                        offsets.add(new Offset(x, y, z));
                    }
                }
            }
        }

        OFFSET_CACHE.put(range, offsets);
        return offsets;
    }

    /**
     * Reads drops for the given state and the block entity at pos, using the player's m_21205_
     * item, records them under the stackDrops mode, then overwrites pos with the default state of
     * Blocks.f_50016_ using flag 3.
     */
    private static void collectAndBreak(ServerLevel level, Player player, BlockPos pos, BlockState state, Map<ItemKey, Integer> stackedDrops, List<LocalDrop> localDrops) {
        BlockEntity blockEntity = level.m_7702_(pos);
        ItemStack tool = player.m_21205_();

        List<ItemStack> drops = Block.m_49874_(state, level, pos, blockEntity, player, tool);

        if (MassBreakConfig.stackDrops) {
            for (ItemStack drop : drops) {
                // Stacks that fail the m_41619_ test carry nothing to record.
                if (drop.m_41619_()) continue;
                ItemKey key = new ItemKey(drop);
                // Counts are summed per ItemKey, so three stacks of 2 of an equal item become a
                // single entry of 6.
                stackedDrops.put(key, stackedDrops.getOrDefault(key, 0) + drop.m_41613_());
            }
        } else {
            for (ItemStack drop : drops) {
                if (drop.m_41619_()) continue;
                // The caller reuses one mutable position for every step, so storing it directly
                // would leave all LocalDrops holding the last coordinates.
                localDrops.add(new LocalDrop(pos.m_7949_(), drop.m_41777_()));
            }
        }

        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

	// Drops half of each collected item type (rounded up) in front of the player
	private static void spawnHalfStackedDrops(ServerLevel level, Player player, Map<ItemKey, Integer> drops) {
        // Nothing spawns when no drops were collected or when the player fails the m_6084_ check.
        if (drops.isEmpty()) return;
        if (!player.m_6084_()) return;

        Map<ItemKey, Integer> halfDrops = new HashMap<>();
        for (Map.Entry<ItemKey, Integer> entry : drops.entrySet()) {
            int originalAmount = entry.getValue();
            // Rounds up: 5 becomes 3, 4 becomes 2 and 1 stays 1, so every item type with a
            // positive total spawns at least one item.
            int halfAmount = (originalAmount + 1) / 2;
            if (halfAmount <= 0) continue;
            halfDrops.put(entry.getKey(), halfAmount);
        }

        if (halfDrops.isEmpty()) return;

        Vec3 look = player.m_20154_();
        Vec3 eyePosition = player.m_146892_();
        Vec3 desiredPosition = eyePosition.m_82549_(look.m_82490_(5.0));
        Vec3 safePosition = findSafeDropPosition(level, player, eyePosition, desiredPosition, look);

        // All merged drops spawn at one block position, five blocks along the look direction from
        // the eyes unless findSafeDropPosition picks a nearer spot.
        BlockPos dropPos = BlockPos.m_274446_(safePosition);

        for (Map.Entry<ItemKey, Integer> entry : halfDrops.entrySet()) {
            ItemStack template = entry.getKey().stack;
            int amount = entry.getValue();
            int maxStack = template.m_41741_();

            // Amounts above the item's stack limit are split, so 130 with a limit of 64 spawns 64,
            // 64 and 2.
            while (amount > 0) {
                int count = Math.min(amount, maxStack);
                ItemStack stack = template.m_41777_();
                stack.m_41764_(count);
                Block.m_49840_(level, dropPos, stack);
                amount -= count;
            }
        }
    }

    // Walks back along the look direction until a free spot above a solid block is found
    private static Vec3 findSafeDropPosition(ServerLevel level, Player player, Vec3 start, Vec3 desired, Vec3 look) {
        // The five-block point is tried first; the loop then tries 4.5 down to 0.5 in 0.5 steps,
        // nine more candidates, nearest last.
        if (isSafeDropPosition(level, desired)) {
            return desired;
        }

        for (double distance = 4.5; distance >= 0.5; distance -= 0.5) {
            Vec3 candidate = start.m_82549_(look.m_82490_(distance));
            if (isSafeDropPosition(level, candidate)) {
                return candidate;
            }
        }

        // When no candidate passes, the drop point falls back to the player's own position from
        // m_20318_.
        return player.m_20318_(1.0f);
    }

    /**
     * True only when the shape test on the position's block succeeds and the same test on the
     * block below it fails.
     */
    private static boolean isSafeDropPosition(ServerLevel level, Vec3 position) {
        BlockPos blockPos = BlockPos.m_274446_(position);
        BlockState state = level.m_8055_(blockPos);

        if (!state.m_60812_(level, blockPos).m_83281_()) {
            return false;
        }

        BlockPos below = blockPos.m_7495_();
        BlockState belowState = level.m_8055_(below);

        return !belowState.m_60812_(level, below).m_83281_();
    }

	// Drops half of all items (rounded up) at their original positions, in collection order
	private static void spawnHalfOriginalDrops(ServerLevel level, List<LocalDrop> drops) {
        // Half of the total item count is kept across all stacks rather than half of each stack.
        if (drops.isEmpty()) return;

        long totalItems = 0;
        for (LocalDrop drop : drops) {
            totalItems += drop.stack.m_41613_();
        }

        // Rounded up, so a total of 9 keeps 5.
        long itemsToKeep = (totalItems + 1) / 2;
        if (itemsToKeep <= 0) {
            return;
        }

        for (LocalDrop localDrop : drops) {
            if (itemsToKeep <= 0) {
                break;
            }

            ItemStack stack = localDrop.stack.m_41777_();
            // Stacks are drained in collection order: with stacks of 3, 2 and 4 and 5 to keep, the
            // first two spawn whole and the loop stops before the third.
            int keepFromStack = (int) Math.min(itemsToKeep, stack.m_41613_());
            stack.m_41764_(keepFromStack);
            Block.m_49840_(level, localDrop.pos, stack);

            itemsToKeep -= keepFromStack;
        }
    }

    /**
     * Wraps a one-item copy of a stack, so two stacks differing only in count map to the same key.
     */
    private static class ItemKey {
        private final ItemStack stack;

        ItemKey(ItemStack stack) {
            this.stack = stack.m_41777_();
            this.stack.m_41764_(1);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ItemKey other)) return false;
            // Equality is decided by ItemStack.m_150942_ on the two copies.
            return ItemStack.m_150942_(this.stack, other.stack);
        }

        @Override
        public int hashCode() {
            // The hash uses only the m_41720_ value, so keys that compare equal share a bucket.
            return this.stack.m_41720_().hashCode();
        }
    }

    /**
     * Runs only with removeFluids enabled, on the server, and when the bucket targets a block.
     */
    @SubscribeEvent
    public static void onFillBucket(FillBucketEvent event) {
        if (!MassBreakConfig.removeFluids) return;
        if (massBreaking) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        if (!(event.getTarget() instanceof BlockHitResult blockHit)) return;

        BlockPos origin = blockHit.m_82425_();
        BlockState state = level.m_8055_(origin);
        FluidState fluidState = state.m_60819_();

        if (fluidState.m_76178_()) return;

        Fluid fluid = fluidState.m_76152_();
        // Only the two Fluids constants f_76193_ and f_76195_ trigger a mass removal; any other
        // fluid returns here.
        if (fluid != Fluids.f_76193_ && fluid != Fluids.f_76195_) return;

        massRemoveFluid(level, origin, fluid);
    }

    /**
     * Unlike block breaking, this always scans the full bounding cube, with no offset cache, and
     * spawns no drops.
     */
    private static void massRemoveFluid(ServerLevel level, BlockPos origin, Fluid targetFluid) {
        massBreaking = true;
        try {
            int range = Math.max(1, Math.min(128, MassBreakConfig.range));
            int maxBlocks = Math.max(1, MassBreakConfig.maxBlocks);
            int removed = 0;

            int radiusSquared = range * range;
            int minX = origin.m_123341_() - range;
            int maxX = origin.m_123341_() + range;
            int minY = Math.max(level.m_141937_(), origin.m_123342_() - range);
            int maxY = Math.min(level.m_151558_() - 1, origin.m_123342_() + range);
            int minZ = origin.m_123343_() - range;
            int maxZ = origin.m_123343_() + range;

            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        // Returning here still runs the finally block, so massBreaking is cleared
                        // once the limit is hit.
                        if (removed >= maxBlocks) return;

                        int dx = x - origin.m_123341_();
                        int dy = y - origin.m_123342_();
                        int dz = z - origin.m_123343_();
                        int distanceSquared = dx * dx + dy * dy + dz * dz;

                        // As with block breaking, the origin is skipped: the bucket's pickup takes it.
                        if (distanceSquared > radiusSquared || distanceSquared == 0) {
                            continue;
                        }

                        pos.m_122178_(x, y, z);
                        if (!level.m_46805_(pos)) continue;

                        BlockState state = level.m_8055_(pos);
                        FluidState fluidState = state.m_60819_();
                        if (fluidState.m_76178_()) continue;
                        if (fluidState.m_76152_() != targetFluid) continue;
                        // Waterlogged blocks stay
                        if (fluidState.m_76188_() != state) continue;

                        // Matching cells are overwritten with the same state and flags that
                        // collectAndBreak uses.
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                        removed++;
                    }
                }
            }
        } finally {
            massBreaking = false;
        }
    }

    /**
     * Runs only with killEntities enabled; deaths of players, and deaths caused while a mass
     * action runs, trigger nothing.
     */
    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        if (!MassBreakConfig.killEntities) return;
        if (massBreaking) return;

        LivingEntity deadEntity = event.getEntity();

        if (deadEntity instanceof Player) return;

        if (!(deadEntity.m_9236_() instanceof ServerLevel level)) return;

        // Here the range is only floored at 1 and grows the dead entity's bounding box on every
        // side.
        int range = Math.max(1, MassBreakConfig.range);
        AABB searchBox = deadEntity.m_20191_().m_82400_(range);

        List<LivingEntity> nearbyEntities = level.m_6443_(LivingEntity.class, searchBox,
            entity -> entity != deadEntity && entity.m_6084_()
                && entity.m_6095_() == deadEntity.m_6095_()
                && !(entity instanceof Player));

        massBreaking = true;
        try {
            int killed = 0;
            for (LivingEntity entity : nearbyEntities) {
                // maxEntities is not clamped here, so a value of 0 or less kills nothing.
                if (killed >= MassBreakConfig.maxEntities) break;
                // The liveness test is repeated because entities in the list may change after the
                // query built it.
                if (!entity.m_6084_()) continue;

                entity.m_6074_();
                killed++;
            }
        } finally {
            massBreaking = false;
        }
    }
}
