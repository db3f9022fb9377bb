// Stand-in for Minecraft's BlockBehaviour: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import java.util.function.ToIntFunction;

/** The overridable behaviour of a block; the stand-in level calls these hooks. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public final Properties properties() { return properties; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected boolean isSignalSource(BlockState state) { return false; }

    /** Called by the level when the block at pos is replaced by another block. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    // stand-in entry points for BlockState (the hooks above are protected as in the game)
    public InteractionResult standInUseWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return useWithoutItem(state, level, pos, player, hit);
    }

    public void standInOnRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        onRemove(state, level, pos, newState, false);
    }

    public void standInOnPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        onPlace(state, level, pos, oldState, false);
    }

    public void standInRandomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        randomTick(state, level, pos, random);
    }

    public static class Properties {
        public float hardness;
        public float resistance;
        public boolean requiresCorrectTool;
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public boolean isAir;
        public boolean replaceable;
        public boolean liquid;
        public boolean randomTicks;
        public MapColor mapColor = MapColor.NONE;
        public SoundType soundType = SoundType.STONE;
        public NoteBlockInstrument instrument = NoteBlockInstrument.HARP;
        public ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties o = block.properties;
            Properties p = new Properties();
            p.hardness = o.hardness;
            p.resistance = o.resistance;
            p.requiresCorrectTool = o.requiresCorrectTool;
            p.hasCollision = o.hasCollision;
            p.canOcclude = o.canOcclude;
            p.isAir = o.isAir;
            p.replaceable = o.replaceable;
            p.liquid = o.liquid;
            p.randomTicks = o.randomTicks;
            p.mapColor = o.mapColor;
            p.soundType = o.soundType;
            p.instrument = o.instrument;
            p.lightEmission = o.lightEmission;
            return p;
        }

        public Properties mapColor(MapColor color) { this.mapColor = color; return this; }
        public Properties instrument(NoteBlockInstrument instrument) { this.instrument = instrument; return this; }
        public Properties requiresCorrectToolForDrops() { this.requiresCorrectTool = true; return this; }
        public Properties strength(float hardness, float resistance) { this.hardness = hardness; this.resistance = Math.max(0, resistance); return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties sound(SoundType sound) { this.soundType = sound; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }
        public Properties randomTicks() { this.randomTicks = true; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        /**
         * Besides isAir, this also clears collision and occlusion and makes the block replaceable,
         * where the game's air() sets only the isAir flag.
         */
        public Properties air() { this.isAir = true; this.hasCollision = false; this.canOcclude = false; this.replaceable = true; return this; }
        /**
         * This also clears collision and occlusion, where the game's liquid() sets only the liquid
         * flag.
         */
        public Properties liquid() { this.liquid = true; this.hasCollision = false; this.canOcclude = false; return this; }
    }
}
