// Stand-in for Minecraft's CaveVines: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public interface CaveVines {
    BooleanProperty BERRIES = BlockStateProperties.BERRIES;
}
