// Stand-in for NeoForge's BlockCapability: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/** A block capability with the providers RegisterCapabilitiesEvent gave it, per block entity type. */
public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<? super BlockEntity, C, T>>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass, contextClass);
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + name + " -> " + typeClass.getSimpleName() + "]"; }

    @SuppressWarnings("unchecked")
    void addProvider(BlockEntityType<?> type, ICapabilityProvider<?, C, T> provider) {
        providers.computeIfAbsent(type, k -> new ArrayList<>()).add((ICapabilityProvider<? super BlockEntity, C, T>) provider);
    }

    /**
     * What Level.getCapability answers: the first non-null provider of the block entity's type;
     * with none, a block entity that is a Container gives an InvWrapper for ItemHandler.BLOCK (as
     * NeoForge does for vanilla chests). Null when nothing fits.
     */
    @SuppressWarnings("unchecked")
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null || blockEntity.isRemoved()) return null;
        for (ICapabilityProvider<? super BlockEntity, C, T> p : providers.getOrDefault(blockEntity.getType(), List.of())) {
            T found = p.getCapability(blockEntity, context);
            if (found != null) return found;
        }
        if (this == Capabilities.ItemHandler.BLOCK && blockEntity instanceof Container container) {
            return (T) new InvWrapper(container);
        }
        return null;
    }
}
