// Stand-in for Minecraft's FishingRodItem: use casts a FishingHook, or reels the cast one in (wearing the rod).
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (level instanceof ServerLevel) {
            if (player.fishing != null) {
                int damage = player.fishing.retrieve(rod);
                if (damage > 0) rod.hurtAndBreak(damage, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            } else {
                // Unlike the game, the hook gets no lure or luck from the rod's enchantments, and
                // no cast sound plays.
                player.fishing = new FishingHook(player, level);
                level.addFreshEntity(player.fishing);
            }
        }
        return InteractionResultHolder.sidedSuccess(rod, level.isClientSide());
    }

    @Override
    public int getEnchantmentValue() { return 1; }
}
