/*
 * An item that holds a speed bonus fixed at construction, takes its durability from the
 * constructor, and is always enchantable; both enchantment-value overloads return 15.
 */
package net.prirevan.jo;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LuaWingsItem extends Item {
    private final double speedBonus;

    public LuaWingsItem(double speedBonus, int durability, Properties properties) {
        super(properties.durability(durability));
        this.speedBonus = speedBonus;
    }

    public double getSpeedBonus() {
        return speedBonus;
    }

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        return 15;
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
