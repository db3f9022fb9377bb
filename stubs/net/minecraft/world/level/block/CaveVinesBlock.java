// Stand-in for Minecraft's cave vine blocks (head and plant): a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import java.util.List;

public class CaveVinesBlock extends Block implements CaveVines {
    public CaveVinesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BERRIES);
    }

    @Override
    protected List<ItemStack> standInLoot(BlockState state, RandomSource random, int fortune, boolean silkTouch) {
        return state.getValue(BERRIES) ? List.of(new ItemStack(Items.GLOW_BERRIES)) : List.of();
    }
}
