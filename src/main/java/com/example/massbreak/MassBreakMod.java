package com.example.massbreak;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The class Forge constructs to load the mod. It registers the common config; the handlers
 * register themselves through their event bus subscriber annotations.
 */
@Mod("massbreak")
public class MassBreakMod {

    public MassBreakMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MassBreakConfig.SPEC);
    }
}
