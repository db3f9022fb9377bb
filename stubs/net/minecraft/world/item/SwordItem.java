// Stand-in for Minecraft's SwordItem: a tiered weapon that cuts cobwebs.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, Properties properties) { super(tier, properties); }

    public static ItemAttributeModifiers createAttributes(Tier tier, int attackDamage, float attackSpeed) {
        return new ItemAttributeModifiers(attackDamage + tier.getAttackDamageBonus(), attackSpeed);
    }

    /**
     * Only cobweb gets 15 here and everything else 1; the game's sword also mines blocks tagged
     * sword-efficient at 1.5, which this stub treats as 1.
     */
    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) { return state.is(Blocks.COBWEB) ? 15.0F : 1.0F; }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return state.is(Blocks.COBWEB); }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        if (level instanceof ServerLevel sl && state.getDestroySpeed(level, pos) != 0.0F) stack.hurtAndBreak(2, sl, miner, it -> {});
        return true;
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return true; }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker.level() instanceof ServerLevel sl) stack.hurtAndBreak(1, sl, attacker, it -> {});
    }
}
