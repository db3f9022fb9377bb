// Stand-in for Minecraft's HoeItem: tills grass, dirt and paths into farmland.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, Properties properties) { super(tier, BlockTags.MINEABLE_WITH_HOE, properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Rooted dirt is not tillable in this stub, unlike Minecraft, which turns it into dirt and
        // drops hanging roots; no tilling sound plays either.
        boolean tillable = state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.DIRT_PATH) || state.is(Blocks.COARSE_DIRT);
        if (!tillable || context.getClickedFace() == Direction.DOWN || !level.getBlockState(pos.above()).isAir()) return InteractionResult.PASS;
        if (!level.isClientSide) {
            level.setBlock(pos, (state.is(Blocks.COARSE_DIRT) ? Blocks.DIRT : Blocks.FARMLAND).defaultBlockState(), 11);
            Player player = context.getPlayer();
            if (player != null && level instanceof ServerLevel sl) context.getItemInHand().hurtAndBreak(1, sl, player, it -> {});
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
