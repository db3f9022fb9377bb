// Stand-in for Minecraft's BowItem: a plain item the mod recognises by type (its use is not rebuilt).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }

    @Override
    public int getEnchantmentValue() { return 1; }
}
