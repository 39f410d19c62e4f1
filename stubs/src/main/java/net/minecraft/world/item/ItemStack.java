// Stand-in for Minecraft's ItemStack: a count of one item, with no tags.
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.item == b.item; }

    public Item m_41720_() { return item; }
    public int m_41613_() { return count; }
    public void m_41764_(int count) { this.count = count; }
    public ItemStack m_41777_() { return new ItemStack(item, count); }
    /**
     * Checks only the count; Minecraft also treats an air item as empty.
     */
    public boolean m_41619_() { return count <= 0; }
    public int m_41741_() { return item.maxStackSize(); }

    @Override
    public String toString() { return count + " " + item.name(); }
}
