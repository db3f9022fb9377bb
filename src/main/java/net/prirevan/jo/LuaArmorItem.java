/*
 * Item that stores a defense value and an enchantability for armour. The constructor folds
 * durability into the item properties before building the item, getEnchantmentValue reports the
 * stored enchantability, and isEnchantable returns true for every stack.
 */
package net.prirevan.jo;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LuaArmorItem extends Item {
    private final double defense;
    private final int enchantability;

    public LuaArmorItem(double defense, int durability, int enchantability, Properties properties) {
        super(properties.durability(durability));
        this.defense = defense;
        this.enchantability = enchantability;
    }

    public double getDefense() {
        return defense;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantability;
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }
}
