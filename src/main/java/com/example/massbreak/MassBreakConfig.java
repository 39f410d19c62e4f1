/*
 * Declares six common settings on one ForgeConfigSpec builder and, on each ModConfigEvent from the
 * mod bus, copies every value into a public static field that other code reads without touching
 * the spec. When Forge corrects the file, it replaces a value that is missing, of the wrong type
 * or outside its range with the default. Each field therefore holds either the file's valid value
 * or the default.
 */
package com.example.massbreak;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * The common config, kept in config/massbreak-common.toml. The handlers read the static fields,
 * which are set from the spec each time the config is loaded.
 */
@Mod.EventBusSubscriber(modid = "massbreak", bus = Mod.EventBusSubscriber.Bus.MOD)
public class MassBreakConfig {

    /**
     * Must stay above the defines: static fields initialize top to bottom, so the builder would
     * still be null for them.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // No upper bound: the handler holds blocks and fluids to 128 itself, kills not
    private static final ForgeConfigSpec.ConfigValue<Integer> RANGE = BUILDER
        .comment("Radius of a mass break, fluid removal or kill")
        .defineInRange("range", 8, 1, Integer.MAX_VALUE);
    private static final ForgeConfigSpec.ConfigValue<Integer> MAX_BLOCKS = BUILDER
        .comment("Most blocks broken or fluid blocks removed at once")
        .defineInRange("maxBlocks", 512, 1, Integer.MAX_VALUE);
    private static final ForgeConfigSpec.ConfigValue<Boolean> STACK_DROPS = BUILDER
        .comment("Drop in stacks in front of the player, not at the blocks")
        .define("stackDrops", true);
    private static final ForgeConfigSpec.ConfigValue<Boolean> REMOVE_FLUIDS = BUILDER
        .comment("A bucket empties the fluid around it")
        .define("removeFluids", true);
    private static final ForgeConfigSpec.ConfigValue<Boolean> KILL_ENTITIES = BUILDER
        .comment("A mob's death kills its kind around it")
        .define("killEntities", true);
    // 0 is allowed and kills nothing
    private static final ForgeConfigSpec.ConfigValue<Integer> MAX_ENTITIES = BUILDER
        .comment("Most mobs killed by one death")
        .defineInRange("maxEntities", 64, 0, Integer.MAX_VALUE);

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * These hold 0 or false until the first load event, so reading them earlier gives those
     * values, not the defaults.
     */
    public static int range;
    public static int maxBlocks;
    public static boolean stackDrops;
    public static boolean removeFluids;
    public static boolean killEntities;
    public static int maxEntities;

    /**
     * Runs on each config event, so a reload of the file refreshes all six fields together.
     */
    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        range = RANGE.get();
        maxBlocks = MAX_BLOCKS.get();
        stackDrops = STACK_DROPS.get();
        removeFluids = REMOVE_FLUIDS.get();
        killEntities = KILL_ENTITIES.get();
        maxEntities = MAX_ENTITIES.get();
    }
}
