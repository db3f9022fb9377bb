// Stand-in for Minecraft's ServerPlayerGameMode: a server player breaking a block as survival does (drops when the held tool
// may harvest it, then the tool's mineBlock runs), or removing it outright in creative; and its right-clicks in the air
// and on blocks (RightClickBlock event, the block's use, then the item's useOn), as the game handles them.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public boolean isCreative() { return player.isCreative(); }

    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (player.isCreative()) return level.destroyBlock(pos, false, player);
        ItemStack tool = player.getMainHandItem();
        boolean canHarvest = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        boolean removed = level.destroyBlock(pos, canHarvest, player);
        if (removed) tool.mineBlock(level, state, pos, player);
        return removed;
    }

    /** Right-click in the air: the held item's use; its resulting stack replaces the held one. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.isSpectator() || stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        if (result.getObject() != player.getItemInHand(hand)) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /** Right-click on a block: RightClickBlock, then (unless sneaking with an item) the block's use, then the item's useOn. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) return InteractionResult.PASS;
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (event.getUseBlock().isTrue() || (event.getUseBlock().isDefault() && !(player.isShiftKeyDown() && holding))) {
            if (hand == InteractionHand.MAIN_HAND) {
                InteractionResult used = level.getBlockState(pos).useWithoutItem(level, player, hit);
                if (used.consumesAction()) return used;
            }
        }
        if (stack.isEmpty() || event.getUseItem().isFalse() || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }
}
