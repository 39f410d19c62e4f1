// Stand-in for Forge's ModConfigEvent: a mod's configs are loaded.
package net.minecraftforge.fml.event.config;

public class ModConfigEvent {
}
