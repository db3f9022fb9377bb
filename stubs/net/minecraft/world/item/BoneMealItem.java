// Stand-in for Minecraft's BoneMealItem: grows a bonemealable block at a position.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) { super(properties); }

    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof BonemealableBlock b && b.isValidBonemealTarget(level, pos, state)) {
            if (level instanceof ServerLevel sl) {
                if (b.isBonemealSuccess(level, level.getRandom(), pos, state)) b.performBonemeal(sl, level.getRandom(), pos, state);
                stack.shrink(1);
            }
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Only the clicked block is tried: unlike the game, no water plants grow beside it and no
        // growth particles show.
        if (growCrop(context.getItemInHand(), context.getLevel(), context.getClickedPos())) {
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }
        return InteractionResult.PASS;
    }
}
