// Stand-in for Minecraft's FurnaceBlock (also used for smoker and blast furnace): a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FurnaceBlock extends AbstractFurnaceBlock {
    public FurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
