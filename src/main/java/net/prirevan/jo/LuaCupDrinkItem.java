package net.prirevan.jo;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Suco no copo: bebido com a animação de beber e devolve o EMPTY_CUP.
 */
public class LuaCupDrinkItem extends Item {

    public LuaCupDrinkItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // super applies the food and shrinks the stack.
        ItemStack resto = super.finishUsingItem(stack, level, entity);
        // Creative players keep the drink, so no cup is handed out.
        if (entity instanceof Player player && player.getAbilities().instabuild) return resto;
        if (resto.isEmpty()) return new ItemStack(LuaAI.EMPTY_CUP.get());
        if (entity instanceof Player player && !player.getInventory().add(new ItemStack(LuaAI.EMPTY_CUP.get()))) {
            player.drop(new ItemStack(LuaAI.EMPTY_CUP.get()), false);
        }
        return resto;
    }
}
