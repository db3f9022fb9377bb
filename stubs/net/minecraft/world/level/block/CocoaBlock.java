// Stand-in for Minecraft's CocoaBlock: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import java.util.List;

public class CocoaBlock extends HorizontalDirectionalBlock {
    public static final int MAX_AGE = 2;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_2;

    public CocoaBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, AGE);
    }

    @Override
    protected List<ItemStack> standInLoot(BlockState state, RandomSource random, int fortune, boolean silkTouch) {
        // A ripe pod here drops 2 or 3 beans at random, where the game's loot table drops 3.
        return List.of(new ItemStack(Items.COCOA_BEANS, state.getValue(AGE) >= MAX_AGE ? 2 + random.nextInt(2) : 1));
    }
}
