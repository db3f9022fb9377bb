// Stand-in for Minecraft's PoweredBlock: a block that always powers its neighbours (the redstone block).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class PoweredBlock extends Block {
    public PoweredBlock(Properties properties) { super(properties); }

    @Override
    protected boolean isSignalSource(BlockState state) { return true; }
}
