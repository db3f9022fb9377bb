// Stand-in for Minecraft's Block: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    // stand-in loot: what the block drops when broken without silk touch (null = its own item)
    private Supplier<? extends ItemLike> standInDrop;
    private int standInMin = 1;
    private int standInMax = 1;
    private boolean standInFortune;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    @Override
    public Item asItem() {
        Item item = Item.BY_BLOCK.get(this);
        return item != null ? item : Items.AIR;
    }

    public static Block byItem(Item item) {
        return item instanceof BlockItem bi ? bi.getBlock() : Blocks.AIR;
    }

    public FluidState getFluidState(BlockState state) {
        if (state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)) {
            return Fluids.WATER.defaultFluidState();
        }
        return Fluids.EMPTY.defaultFluidState();
    }

    public String getDescriptionId() {
        ResourceLocation id = registeredId();
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }

    private ResourceLocation registeredId() {
        return BuiltInRegistries.BLOCK.getResourceKey(this).map(k -> k.location()).orElse(null);
    }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    /** Stand-in loot rule used by Blocks: drop item, count range, and whether fortune multiplies it. */
    public Block standInDrops(Supplier<? extends ItemLike> item, int min, int max, boolean fortune) {
        this.standInDrop = item;
        this.standInMin = min;
        this.standInMax = max;
        this.standInFortune = fortune;
        return this;
    }

    /** What breaking this state yields; the plain loot table of the stand-in. */
    protected List<ItemStack> standInLoot(BlockState state, RandomSource random, int fortune, boolean silkTouch) {
        List<ItemStack> out = new ArrayList<>();
        if (state.isAir() || state.liquid()) return out;
        if (silkTouch || standInDrop == null) {
            Item own = asItem();
            if (own != Items.AIR) out.add(new ItemStack(own));
            return out;
        }
        int count = standInMin + (standInMax > standInMin ? random.nextInt(standInMax - standInMin + 1) : 0);
        // Every fortune block takes this ore multiplier with no cap: a melon rolling 7 with
        // fortune II and a bonus of 2 gives 7 × 3 = 21, where the game caps melons at 9.
        if (standInFortune && fortune > 0) {
            int bonus = random.nextInt(fortune + 2) - 1;
            count *= Math.max(0, bonus) + 1;
        }
        Item item = standInDrop.get().asItem();
        if (count > 0 && item != Items.AIR) out.add(new ItemStack(item, count));
        return out;
    }

    /**
     * Only blocks outside the minecraft namespace reach a loot table, unlike the game; vanilla
     * ones use standInLoot, which ignores requiresCorrectToolForDrops, so getDrops for stone mined
     * by hand gives cobblestone.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        ItemStack t = tool == null ? ItemStack.EMPTY : tool;
        RandomSource random = level != null ? level.getRandom() : RandomSource.create();
        ResourceLocation id = state.getBlock().registeredId();
        // a mod's block drops what its data pack's loot table gives; the vanilla ones keep the stand-in's rules
        if (id != null && !id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)) return LootTable.blockDrops(id, state, t, random);
        int fortune = t.isEmpty() ? 0 : EnchantmentHelper.getLevel(Enchantments.FORTUNE, t);
        boolean silk = !t.isEmpty() && EnchantmentHelper.getLevel(Enchantments.SILK_TOUCH, t) > 0;
        return state.getBlock().standInLoot(state, random, fortune, silk);
    }

    /**
     * No experience is spawned here, unlike the game's version, which also runs the state's
     * after-break step.
     */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel sl) {
            for (ItemStack drop : getDrops(state, sl, pos, blockEntity, entity, tool)) popResource(level, pos, drop);
        }
    }

    /**
     * Items appear at the exact block center, where the game adds a random offset and checks the
     * block-drop game rule.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        level.addFreshEntity(item);
    }

    @Override
    public String toString() {
        ResourceLocation id = registeredId();
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
