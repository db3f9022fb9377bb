// Stand-in for Minecraft's SaplingBlock: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import java.util.function.Supplier;

/** Bone meal moves the sapling to stage 1, then grows a plain tree: a 5-log trunk under a leaf crown. */
public class SaplingBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty STAGE = BlockStateProperties.STAGE;

    private final Supplier<Block> log;
    private final Supplier<Block> leaves;

    public SaplingBlock(Supplier<Block> log, Supplier<Block> leaves, BlockBehaviour.Properties properties) {
        super(properties);
        this.log = log;
        this.leaves = leaves;
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    public void advanceTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (state.getValue(STAGE) == 0) {
            level.setBlock(pos, state.cycle(STAGE), 4);
            return;
        }
        int height = 5;
        // Instead of the game's tree features: if the six cells above are replaceable, leaves fill
        // 5×5 at heights 3–4, 3×3 at 5 and one cell at 6, then logs at 0–4 replace the sapling.
        for (int i = 1; i < height + 2; i++) {
            if (!level.getBlockState(pos.above(i)).canBeReplaced()) return;
        }
        for (int dy = height - 2; dy <= height; dy++) {
            int r = dy == height ? 1 : 2;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = pos.offset(dx, dy, dz);
                    if (level.getBlockState(p).canBeReplaced()) level.setBlock(p, leaves.get().defaultBlockState(), 3);
                }
            }
        }
        level.setBlock(pos.above(height + 1), leaves.get().defaultBlockState(), 3);
        for (int i = 0; i < height; i++) level.setBlock(pos.above(i), log.get().defaultBlockState(), 3);
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) { return true; }

    /**
     * Always true; the game's sapling succeeds 45% of the time.
     */
    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        advanceTree(level, pos, state, random);
    }
}
