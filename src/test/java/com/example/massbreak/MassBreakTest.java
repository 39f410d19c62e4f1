/*
 * Runs the mod end to end: each test writes a TOML file into its own temporary game folder, loads
 * the mod through Main.load, then posts game events on MinecraftForge.EVENT_BUS and inspects the
 * level, the player or the entities. A setting takes effect only when load fires the config event,
 * so configure must come before the events it governs. Repeated loads do not double the
 * subscribers, because the bus keeps each listener method once.
 */
package com.example.massbreak;

import static net.minecraft.server.Main.count;
import static net.minecraft.server.Main.drops;
import static net.minecraft.server.Main.fill;
import static net.minecraft.server.Main.load;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job as the host runs it: the mod loaded with a config file, then the game's events.
 */
class MassBreakTest {
    @TempDir
    Path game;
    ServerLevel level = new ServerLevel();
    /**
     * Centred in block (0,0,0) and looking along +z, so "ahead" means growing z.
     */
    Player player = new Player(level, new Vec3(0.5, 0, 0.5), new Vec3(0, 0, 1));
    /**
     * Stone stacks to 16, so larger stone drops split into several stacks.
     */
    Block stone = new Block(new Item("stone", 16), null);
    Block dirt = new Block(new Item("dirt", 64), null);

    void configure(String toml) throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/massbreak-common.toml"), toml);
        load(game, MassBreakMod.class);
    }

    void breakStone(int x, int y, int z) {
        // Uses stone's state whatever block the level holds at that spot.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, new BlockPos(x, y, z), stone.m_49966_(), player));
    }

    Block at(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    @Test
    void configFileReachesTheFieldsAndMissingOrInvalidValuesGiveDefaults() throws Exception {
        configure("range = 30\nmaxBlocks = 7\nstackDrops = false\nremoveFluids = false\nkillEntities = false\nmaxEntities = 0");
        assertEquals(List.of(30, 7, false, false, false, 0), config());
        // range 0 is below its minimum, stackDrops holds a number and four keys are missing, so
        // all six must read as defaults.
        configure("range = 0\nstackDrops = 1");
        assertEquals(List.of(8, 512, true, true, true, 64), config());
        // With no file in this folder, load writes one from the defaults, and the earlier values
        // must not linger.
        load(game.resolve("new"), MassBreakMod.class);
        assertEquals(List.of(8, 512, true, true, true, 64), config());
    }

    List<Object> config() {
        return List.of(MassBreakConfig.range, MassBreakConfig.maxBlocks, MassBreakConfig.stackDrops,
            MassBreakConfig.removeFluids, MassBreakConfig.killEntities, MassBreakConfig.maxEntities);
    }

    @Test
    void welcomeShowsOnFirstLoginOnly() throws Exception {
        configure("");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(1, player.messages.size());
    }

    @Test
    void breakClearsTheSameBlocksInRangeUpToMaxBlocks() throws Exception {
        // 3 takes the cached sphere, 20 the full scan
        for (int r : new int[] {3, 20}) {
            configure("maxBlocks = 99999\nrange = " + r);
            // One block wider than the range on each side, so stone lies just outside it.
            fill(level, stone, -r - 1, -r - 1, -r - 1, r + 1, r + 1, r + 1);
            fill(level, dirt, 1, 0, 0, 1, 0, 0);
            breakStone(0, 0, 0);
            // For r = 3, (0,3,0) is exactly 3 away and is cleared, while (1,3,0), √10 ≈ 3.16 away,
            // stays; the dirt and the origin block itself stay too.
            assertEquals(List.of(stone, dirt, Blocks.f_50016_, stone), List.of(at(0, 0, 0), at(1, 0, 0), at(0, r, 0), at(1, r, 0)));

            configure("maxBlocks = 5\nrange = " + r);
            fill(level, stone, -r, -r, -r, r, r, r);
            int before = count(level, stone);
            breakStone(0, 0, 0);
            // Exactly five stones go at either range.
            assertEquals(before - 5, count(level, stone));
        }
    }

    @Test
    void stackedDropsAreHalfOfEachItemInFullStacksAtTheSafeSpotAhead() throws Exception {
        configure("range = 3");
        fill(level, dirt, 0, 0, 1, 0, 0, 6);
        // Then a wall 5 blocks ahead
        for (Vec3 spot : List.of(new Vec3(0.5, 1.5, 5.5), new Vec3(0.5, 1.5, 4.5))) {
            // Clears the last round's drops so that drops lists only this break.
            level.entities.removeIf(e -> e instanceof ItemEntity);
            fill(level, stone, 10, 0, 0, 12, 2, 3);
            // All 36 stones lie within 3 of (11,1,1), the farthest √6 ≈ 2.45 away; 18 items are
            // expected, as a stack of 16 and one of 2.
            breakStone(11, 1, 1);
            assertEquals(List.of("16 stone at " + spot, "2 stone at " + spot), drops(level));
            // This block over z = 5 blocks the first spot, so the next round expects the drops at
            // z 4.5.
            fill(level, dirt, 0, 1, 5, 0, 1, 5);
        }
    }

    @Test
    void unstackedDropsAreHalfOfTheTotalAtTheFirstBlocks() throws Exception {
        configure("range = 5\nstackDrops = false");
        fill(level, stone, 0, 0, 0, 5, 0, 0);
        breakStone(0, 0, 0);
        assertEquals(List.of("1 stone at " + new Vec3(1.5, 0.5, 0.5), "1 stone at " + new Vec3(2.5, 0.5, 0.5),
            "1 stone at " + new Vec3(3.5, 0.5, 0.5)), drops(level));
    }

    @Test
    void bucketRemovesWaterInRangeAndLeavesLavaWhenTurnedOn() throws Exception {
        Block water = new Block(null, Fluids.f_76193_);
        Block lava = new Block(null, Fluids.f_76195_);
        fill(level, water, -3, 0, 0, 3, 0, 0);
        fill(level, lava, 0, 1, 0, 0, 1, 0);
        // Has an item and water, and replaces the water at (1,0,0), leaving six water blocks.
        Block chest = new Block(new Item("chest", 64), Fluids.f_76193_);
        fill(level, chest, 1, 0, 0, 1, 0, 0);
        FillBucketEvent event = new FillBucketEvent(level, new BlockHitResult(new BlockPos(0, 0, 0)));
        configure("range = 2\nremoveFluids = false");
        MinecraftForge.EVENT_BUS.post(event);
        // With removal off, all six stay.
        assertEquals(6, count(level, water));
        configure("range = 2");
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(List.of(3, 1, 1), List.of(count(level, water), count(level, lava), count(level, chest)));
    }

    @Test
    void deathKillsUpToMaxEntitiesOfItsKindInRangeWithoutChainingWhenTurnedOn() throws Exception {
        EntityType zombie = new EntityType("zombie");
        LivingEntity dying = new LivingEntity(zombie, level, new Vec3(0, 0, 0));
        // With the player made first, level.entities reads player, dying zombie, zombies 1, 2, 3
        // and 7, then the skeleton, in the order alive() prints them.
        for (int x : new int[] {1, 2, 3, 7}) new LivingEntity(zombie, level, new Vec3(x, 0, 0));
        new LivingEntity(new EntityType("skeleton"), level, new Vec3(1, 0, 0));
        configure("range = 4\nmaxEntities = 2\nkillEntities = false");
        dying.m_6074_();
        assertEquals("+-+++++", alive());
        // The zombie at 3 is past the cap, the one at 7 in range of it alone
        configure("range = 4\nmaxEntities = 2");
        dying.m_6074_();
        // Zombies 1 and 2 die at the cap; zombie 3, zombie 7 and the skeleton live.
        assertEquals("+---+++", alive());
    }

    String alive() {
        return String.join("", level.entities.stream().map(e -> e.m_6084_() ? "+" : "-").toList());
    }
}
