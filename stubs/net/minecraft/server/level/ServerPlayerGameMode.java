// Stand-in for Minecraft's ServerPlayerGameMode: a server player breaking a block as survival does (drops when the held tool
// may harvest it, then the tool's mineBlock runs), or removing it outright in creative.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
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
}
