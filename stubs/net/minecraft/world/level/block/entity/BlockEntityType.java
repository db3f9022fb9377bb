// Stand-in for Minecraft's BlockEntityType: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Set;

public class BlockEntityType<T extends BlockEntity> {
    /**
     * The trapped chest shares this type and gets a plain ChestBlockEntity, where the game gives
     * it its own trapped-chest type.
     */
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest",
            Builder.of(ChestBlockEntity::new, Blocks.CHEST, Blocks.TRAPPED_CHEST));
    /**
     * Barrels get a 27-slot ChestBlockEntity under this type, where the game uses a separate
     * barrel block entity class.
     */
    public static final BlockEntityType<ChestBlockEntity> BARREL = register("barrel",
            Builder.of(ChestBlockEntity::barrel, Blocks.BARREL));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, Builder<T> builder) {
        BlockEntityType<T> type = builder.build(null);
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(this);
        return "BlockEntityType{" + id + "}";
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory, Set.of(blocks));
        }

        /** The game passes a data-fixer type here; the stand-in ignores it. */
        public BlockEntityType<T> build(Object dataType) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
