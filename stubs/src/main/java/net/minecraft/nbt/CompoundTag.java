// Stand-in for Minecraft's CompoundTag: named flags.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    /**
     * Booleans only; Minecraft's tags hold any type.
     */
    private final Map<String, Boolean> flags = new HashMap<>();

    public boolean m_128471_(String key) { return flags.getOrDefault(key, false); }
    public void m_128379_(String key, boolean value) { flags.put(key, value); }
}
