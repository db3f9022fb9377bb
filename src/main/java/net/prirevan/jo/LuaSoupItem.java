package net.prirevan.jo;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Sopa de girassol: comida que devolve a tigela depois de comida, como os ensopados vanilla.
 */
public class LuaSoupItem extends Item {

    public LuaSoupItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // super applies the food and shrinks the stack.
        ItemStack resto = super.finishUsingItem(stack, level, entity);
        // Creative players keep the soup, so no bowl is handed out.
        if (entity instanceof Player player && player.getAbilities().instabuild) return resto;
        if (resto.isEmpty()) return new ItemStack(Items.BOWL);
        // With more than one soup in the stack, the bowl goes to the inventory or is dropped.
        if (entity instanceof Player player && !player.getInventory().add(new ItemStack(Items.BOWL))) {
            player.drop(new ItemStack(Items.BOWL), false);
        }
        return resto;
    }
}
