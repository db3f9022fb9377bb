// Stand-in for Minecraft's CropBlock: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** A crop with an age; bone meal adds 2 to 5 ages; ripe crops drop their harvest and seeds. */
public class CropBlock extends Block implements BonemealableBlock {
    public static final int MAX_AGE = 7;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    private Supplier<? extends ItemLike> standInHarvest;
    private int harvestMin = 1;
    private int harvestMax = 1;

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(getAgeProperty(), 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    protected IntegerProperty getAgeProperty() { return AGE; }
    public int getMaxAge() { return getAgeProperty().getMax(); }
    public int getAge(BlockState state) { return state.getValue(getAgeProperty()); }
    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(getAgeProperty(), age); }
    public final boolean isMaxAge(BlockState state) { return getAge(state) >= getMaxAge(); }

    protected ItemLike getBaseSeedId() { return Items.WHEAT_SEEDS; }

    /** Stand-in loot: the item a ripe crop yields besides its seeds (null = only seeds). */
    public CropBlock standInHarvest(Supplier<? extends ItemLike> item, int min, int max) {
        this.standInHarvest = item;
        this.harvestMin = min;
        this.harvestMax = max;
        return this;
    }

    @Override
    public Item asItem() {
        Item own = super.asItem();
        return own != Items.AIR ? own : getBaseSeedId().asItem();
    }

    protected int getBonemealAgeIncrease(Level level) { return 2 + level.getRandom().nextInt(4); }

    public void growCrops(Level level, BlockPos pos, BlockState state) {
        int age = Math.min(getAge(state) + getBonemealAgeIncrease(level), getMaxAge());
        level.setBlock(pos, getStateForAge(age), 2);
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) { return !isMaxAge(state); }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        growCrops(level, pos, state);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Ages by one on every random tick with no light check or growth chance, unlike the game,
        // where growth needs light and a random roll.
        if (!isMaxAge(state)) level.setBlock(pos, getStateForAge(getAge(state) + 1), 2);
    }

    @Override
    protected List<ItemStack> standInLoot(BlockState state, RandomSource random, int fortune, boolean silkTouch) {
        List<ItemStack> out = new ArrayList<>();
        Item seed = getBaseSeedId().asItem();
        if (!isMaxAge(state)) {
            out.add(new ItemStack(seed));
            return out;
        }
        // Loot is worked out here, not from loot tables. A ripe crop with no harvest item gives
        // 2–4 seeds plus 0 to fortune extra (fortune 2 adds 0–2). With a harvest item it gives
        // harvestMin–harvestMax of it and 1–3 seeds, ignoring fortune.
        Item harvest = standInHarvest == null ? null : standInHarvest.get().asItem();
        if (harvest == null || harvest == seed) {
            int min = harvest == null ? 2 : harvestMin;
            int max = harvest == null ? 4 : harvestMax;
            out.add(new ItemStack(seed, min + random.nextInt(max - min + 1) + (fortune > 0 ? random.nextInt(fortune + 1) : 0)));
        } else {
            out.add(new ItemStack(harvest, harvestMin + random.nextInt(harvestMax - harvestMin + 1)));
            out.add(new ItemStack(seed, 1 + random.nextInt(3)));
        }
        return out;
    }
}
