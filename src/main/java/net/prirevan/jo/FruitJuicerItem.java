package net.prirevan.jo;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Espremedor de frutas: ferramenta de receita que fica na grade de craft. It is its own crafting
 * remainder, so every juice recipe hands it back.
 */
public class FruitJuicerItem extends Item {

    public FruitJuicerItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return true;
    }

    @Override
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return stack.copyWithCount(1);
    }
}
