// Stand-in for Minecraft's BlockState: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import java.util.Collection;
import java.util.Map;
import java.util.function.Predicate;

/** One block with one set of property values. States are interned by the block's StateDefinition. */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) {
        Blocks.bootstrap();
        return tag.contains(owner);
    }

    public boolean is(Predicate<BlockState> test) { return test.test(this); }

    public boolean isAir() { return owner.properties().isAir; }
    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }
    public Collection<Property<?>> getProperties() { return values.keySet(); }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        java.util.LinkedHashMap<Property<?>, Comparable<?>> copy = new java.util.LinkedHashMap<>(values);
        copy.put(property, value);
        return owner.getStateDefinition().get(copy);
    }

    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        java.util.List<T> all = new java.util.ArrayList<>(property.getPossibleValues());
        T now = getValue(property);
        return setValue(property, all.get((all.indexOf(now) + 1) % all.size()));
    }

    // --- behaviour read from the block's properties ---
    public boolean isSolid() { return owner.properties().hasCollision && !owner.properties().isAir && !owner.properties().liquid; }
    /**
     * This reads only the collision, air, liquid and occlusion flags and looks at no shape, where
     * the game works this out from the block's occlusion shape.
     */
    public boolean isSolidRender(BlockGetter level, BlockPos pos) { return isSolid() && owner.properties().canOcclude; }
    public boolean blocksMotion() { return isSolid(); }
    public boolean canOcclude() { return owner.properties().canOcclude && !isAir(); }
    public boolean canBeReplaced() { return owner.properties().replaceable || isAir(); }
    public boolean liquid() { return owner.properties().liquid; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties().hardness; }
    public boolean requiresCorrectToolForDrops() { return owner.properties().requiresCorrectTool; }
    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }
    public boolean isRandomlyTicking() { return owner.properties().randomTicks; }
    public boolean isSignalSource() { return owner.isSignalSource(this); }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public boolean isEmpty() { return isAir(); }

    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
        return owner instanceof EntityBlock eb ? eb.getTicker(level, this, type) : null;
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.standInUseWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                sb.append(e.getKey().getName()).append('=').append(e.getValue());
                first = false;
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
