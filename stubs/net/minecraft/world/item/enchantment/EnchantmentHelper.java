// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels from item stacks.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** Stand-in: level by key, so block drops can read fortune and silk touch without a registry. */
    public static int getLevel(ResourceKey<Enchantment> key, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(key);
    }
}
