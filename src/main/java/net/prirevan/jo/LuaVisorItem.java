/*
 * An item that holds a radar range fixed at construction, takes its durability from the
 * constructor, and is always enchantable with value 15.
 */
package net.prirevan.jo;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LuaVisorItem extends Item {
    private final double radarRange;

    public LuaVisorItem(double radarRange, int durability, Properties properties) {
        super(properties.durability(durability));
        this.radarRange = radarRange;
    }

    public double getRadarRange() {
        return radarRange;
    }

    @Override
    public int getEnchantmentValue() {
        return 15;
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }
}
