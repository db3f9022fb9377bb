// Stand-in for Minecraft's BlockPlaceContext: where a block item is about to place its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.level(), player, hand, stack, hit);
    }

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.getBlockPos().relative(hit.getDirection());
    }

    public BlockPos getClickedPos() {
        return getLevel().getBlockState(getHitResult().getBlockPos()).canBeReplaced() ? getHitResult().getBlockPos() : relativePos;
    }

    public boolean canPlace() { return getLevel().getBlockState(getClickedPos()).canBeReplaced(); }

    public Direction getNearestLookingDirection() {
        return getPlayer() == null ? Direction.NORTH : Direction.getNearest(getPlayer().getLookAngle());
    }
}
