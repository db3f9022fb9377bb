// Stand-in for Minecraft's StonecutterBlock: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StonecutterBlock extends HorizontalDirectionalBlock {
    public StonecutterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
