// Stand-in for Minecraft's LevelReader: a plain replacement so the mod runs without the game.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    int getMinBuildHeight();

    int getMaxBuildHeight();

    boolean isEmptyBlock(BlockPos pos);

    boolean canSeeSky(BlockPos pos);
}
