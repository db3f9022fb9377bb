// Stand-in for Minecraft's Level: a plain world (a map of positions to block states, block entities and entities) so the mod runs without the game.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    public static final int TICKS_PER_DAY = 24000;
    private static final float[] MOON_BRIGHTNESS_PER_PHASE = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<Long> forcedChunks = new HashSet<>();
    private final DamageSources damageSources = new DamageSources();
    private RecipeManager ownRecipes;
    protected MinecraftServer server;
    private long gameTime;
    private long dayTime;
    /** Stand-in: positions a run marks as receiving a redstone signal. */
    public final Set<BlockPos> stubPoweredPositions = new HashSet<>();
    /** Stand-in: the biome of the whole level, unless a biome area below covers the position. */
    private ResourceKey<Biome> defaultBiome = Biomes.PLAINS;
    private final List<StubBiomeArea> biomeAreas = new ArrayList<>();

    /** Stand-in: a box of the level with its own biome. */
    public record StubBiomeArea(ResourceKey<Biome> biome, AABB box) {}

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        Blocks.bootstrap();
        Biomes.bootstrap(registryAccess());
    }

    // ---------- identity, services ----------
    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public MinecraftServer getServer() { return server; }
    public void stubSetServer(MinecraftServer server) { this.server = server; }
    public RegistryAccess registryAccess() { return server != null ? server.registryAccess() : RegistryAccess.standIn(); }
    public DamageSources damageSources() { return damageSources; }

    public RecipeManager getRecipeManager() {
        if (server != null) return server.getRecipeManager();
        if (ownRecipes == null) ownRecipes = new RecipeManager();
        return ownRecipes;
    }

    // ---------- blocks ----------
    @Override
    public BlockState getBlockState(BlockPos pos) {
        // An empty position reads as plain air at any height, whereas the game answers void air
        // outside the build height.
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Override
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) { return setBlock(pos, state, flags); }

    /** Places the state; replaces or creates the block entity through EntityBlock.newBlockEntity. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour updates, shape updates or client sync happen, unlike
        // the game.
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos p = pos.immutable();
        long key = p.asLong();
        BlockState old = getBlockState(p);
        if (old == state) return false;
        old.getBlock().standInOnRemove(old, this, p, state);
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        BlockEntity be = blockEntities.get(key);
        if (be != null && (old.getBlock() != state.getBlock() || !(state.getBlock() instanceof EntityBlock))) {
            be.setRemoved();
            blockEntities.remove(key);
            be = null;
        }
        if (state.getBlock() instanceof EntityBlock eb) {
            if (be == null) {
                BlockEntity created = eb.newBlockEntity(p, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(key, created);
                }
            } else {
                be.setBlockState(state);
            }
        }
        if (old.getBlock() != state.getBlock()) state.getBlock().standInOnPlace(state, this, p, old);
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null, 512); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) { return destroyBlock(pos, dropBlock, entity, 512); }

    /** Replaces the block with air, dropping Block.getDrops (with the breaker's main-hand tool) as item entities. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        // Blocks that are liquids are refused here, and the spot always becomes air afterwards;
        // the game instead leaves the fluid of a waterlogged block behind.
        if (state.isAir() || state.liquid()) return false;
        if (dropBlock && !isClientSide) {
            ItemStack tool = entity instanceof Player player ? player.getMainHandItem() : ItemStack.EMPTY;
            Block.dropResources(state, this, pos, getBlockEntity(pos), entity, tool);
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos.asLong());
        return be == null || be.isRemoved() ? null : be;
    }

    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }
    /**
     * Every chunk counts as present, where the game checks which chunks are loaded.
     */
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }
    public boolean hasChunkAt(BlockPos pos) { return isLoaded(pos); }
    @Override public int getMinBuildHeight() { return -64; }
    @Override public int getMaxBuildHeight() { return 320; }
    public int getHeight() { return getMaxBuildHeight() - getMinBuildHeight(); }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        long k = ChunkPos.asLong(chunkX, chunkZ);
        return forced ? forcedChunks.add(k) : forcedChunks.remove(k);
    }

    /** Y of the first free block above the highest non-air block of the column (the floor when empty). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            // MOTION_BLOCKING_NO_LEAVES still counts leaves here, and every other type,
            // OCEAN_FLOOR included, counts any non-air block, water too, unlike the game's
            // heightmaps.
            boolean counts = type == Heightmap.Types.MOTION_BLOCKING || type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES
                    ? s.isSolid() || !s.getFluidState().isEmpty() : !s.isAir();
            if (counts) return y + 1;
        }
        return getMinBuildHeight();
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** Open sky: nothing but air (or see-through plants) at or above the position. */
    @Override
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY(); y < getMaxBuildHeight(); y++) {
            BlockState s = blocks.get(BlockPos.asLong(pos.getX(), y, pos.getZ()));
            if (s != null && (s.canOcclude() || s.liquid())) return false;
        }
        return true;
    }

    /** Block light from light-emitting blocks (falling off by distance); sky light 15 under open sky by day. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        int best = 0;
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) {
            int emit = e.getValue().getLightEmission();
            if (emit <= best) continue;
            BlockPos p = BlockPos.of(e.getKey());
            // Distance is Manhattan, and walls do not block: a torch (14) three blocks away behind
            // stone gives 11, while the game's light cannot pass opaque blocks.
            int d = Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY()) + Math.abs(p.getZ() - pos.getZ());
            best = Math.max(best, emit - d);
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        if (stubPoweredPositions.contains(pos)) return true;
        // Any adjacent block whose isSignalSource is true counts, even one giving no signal such
        // as an unpowered lever, unlike the game, which asks each neighbour for its signal
        // strength.
        for (Direction d : Direction.values()) if (stubPoweredPositions.contains(pos.relative(d)) || getBlockState(pos.relative(d)).isSignalSource()) return true;
        return false;
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, BlockState state, BlockEntity be, C context) {
        return capability.getCapability(this, pos, state, be, context);
    }

    // ---------- biome ----------
    public Holder<Biome> getBiome(BlockPos pos) {
        ResourceKey<Biome> key = defaultBiome;
        for (StubBiomeArea a : biomeAreas) {
            if (a.box.contains(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)) key = a.biome;
        }
        return biomeHolder(key);
    }

    protected Holder<Biome> biomeHolder(ResourceKey<Biome> key) {
        return registryAccess().getOrCreate(Registries.BIOME).getHolderOrThrow(key);
    }

    /** Stand-in: a box of another biome (later areas win). */
    public void stubAddBiomeArea(ResourceKey<Biome> biome, BlockPos from, BlockPos to) {
        biomeAreas.add(new StubBiomeArea(biome, AABB.encapsulatingFullBlocks(from, to)));
    }

    public List<StubBiomeArea> stubBiomeAreas() { return List.copyOf(biomeAreas); }

    // ---------- time and weather ----------
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }

    /** Night runs from dusk (13000) to dawn (23000) in each 24000-tick day. */
    public boolean isNight() {
        // Reads day time alone: a dayTime of 37000 folds to 13000, so it is night even in the
        // nether or in rain, whereas the game also weighs the dimension and the sky darkness.
        long t = Math.floorMod(dayTime, TICKS_PER_DAY);
        return t >= 13000 && t < 23000;
    }

    public boolean isDay() { return !isNight(); }
    public int getMoonPhase() { return (int) (Math.floorDiv(dayTime, TICKS_PER_DAY) % 8 + 8) % 8; }
    public float getMoonBrightness() { return MOON_BRIGHTNESS_PER_PHASE[getMoonPhase()]; }

    // ---------- entities ----------
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved()) return false;
        entity.setLevel(this);
        // An entity already in the list still returns true; the game refuses a second add with the
        // same UUID.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Stand-in: takes the entity out of this level's list (dimension change). */
    public void stubRemoveEntity(Entity entity) { entities.remove(entity); }

    /** Stand-in: every entity in the level (players included). */
    public List<Entity> stubEntities() { return new ArrayList<>(entities); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && (filter == null || filter.test(e))) out.add(e);
        }
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    // ---------- ticking ----------
    /** Stand-in tick, in the game's order: time +1, entities, block entities through their ticker, removal, then menu sync. */
    public void tick() {
        // No random ticks, scheduled block ticks or weather run in this tick; random ticks come
        // only from stubRandomTick.
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved() && e.level() == this) e.tick();
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            tickBlockEntity(be, state);
        }
        entities.removeIf(e -> e.isRemoved() && !(e instanceof Player));
        for (Player p : players()) {
            if (p.containerMenu != null) p.containerMenu.broadcastChanges();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be, BlockState state) {
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) state.getTicker(this, be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    /** Stand-in: random ticks for the blocks in a box (crops grow, saplings advance). */
    public void stubRandomTick(BlockPos from, BlockPos to) {
        if (!(this instanceof net.minecraft.server.level.ServerLevel sl)) return;
        for (BlockPos p : BlockPos.betweenClosed(from, to)) {
            BlockState s = getBlockState(p);
            if (s.isRandomlyTicking()) s.getBlock().standInRandomTick(s, sl, p.immutable(), random);
        }
    }

    // ---------- sounds, particles and client updates: nothing to do without a client ----------
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
