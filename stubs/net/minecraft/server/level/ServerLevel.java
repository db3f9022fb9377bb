// Stand-in for Minecraft's ServerLevel: the server side of the plain level, with players, structures a run places and particles as no-ops.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final List<Placed> structures = new ArrayList<>();

    private record Placed(Holder<Structure> structure, BlockPos pos) {}

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : stubEntities()) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : stubEntities()) if (e.getUUID().equals(uuid) && !e.isRemoved()) return e;
        return null;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Nothing is sent here and the count is returned as given; the game sends the particles to
        // nearby players and returns how many players got them.
        return count;
    }

    // ---------- structures (placed by a run) ----------
    /** Stand-in: records a structure at pos, registering it (and adding it to the tags given) when new. */
    @SafeVarargs
    public final Holder<Structure> stubPlaceStructure(ResourceKey<Structure> key, BlockPos pos, TagKey<Structure>... tags) {
        Registry<Structure> reg = registryAccess().getOrCreate(Registries.STRUCTURE);
        if (!reg.containsKey(key)) reg.register(key, new Structure());
        Holder<Structure> holder = reg.getHolderOrThrow(key);
        for (TagKey<Structure> t : tags) t.add(holder.value());
        structures.add(new Placed(holder, pos.immutable()));
        return holder;
    }

    /** The nearest placed structure matching the test within radius chunks, as the game's structure search. */
    public Pair<BlockPos, Holder<Structure>> stubFindStructure(Predicate<Holder<Structure>> test, BlockPos from, int radiusChunks) {
        Placed best = null;
        double bestD = Double.MAX_VALUE;
        double max = (radiusChunks + 1) * 16.0;
        for (Placed p : structures) {
            if (!test.test(p.structure)) continue;
            double dx = p.pos.getX() - from.getX();
            double dz = p.pos.getZ() - from.getZ();
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d <= max && d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best == null ? null : Pair.of(best.pos, best.structure);
    }

    /**
     * The search scans only structures placed with stubPlaceStructure and ignores
     * skipKnownStructures; the game searches generated structures and can skip ones it has found
     * before.
     */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnownStructures) {
        Pair<BlockPos, Holder<Structure>> found = stubFindStructure(h -> tag.contains(h.value()), pos, radius);
        return found == null ? null : found.getFirst();
    }

    // ---------- biomes ----------
    /** The nearest position whose biome passes the test: the origin if its biome does, else the closest biome area. */
    public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> test, BlockPos origin, int radius,
                                                            int horizontalStep, int verticalStep) {
        // horizontalStep and verticalStep are ignored here, and areas are measured by horizontal
        // distance to their nearest block; the game samples positions at those steps.
        Holder<Biome> here = getBiome(origin);
        if (test.test(here)) return Pair.of(origin, here);
        BlockPos best = null;
        Holder<Biome> bestBiome = null;
        double bestD = Double.MAX_VALUE;
        for (StubBiomeArea area : stubBiomeAreas()) {
            Holder<Biome> biome = biomeHolder(area.biome());
            if (!test.test(biome)) continue;
            AABB box = area.box();
            int x = (int) Math.floor(Math.max(box.minX, Math.min(origin.getX(), box.maxX - 1)));
            int y = (int) Math.floor(Math.max(box.minY, Math.min(origin.getY(), box.maxY - 1)));
            int z = (int) Math.floor(Math.max(box.minZ, Math.min(origin.getZ(), box.maxZ - 1)));
            BlockPos p = new BlockPos(x, y, z);
            double dx = x - origin.getX();
            double dz = z - origin.getZ();
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d <= radius && d < bestD) {
                best = p;
                bestBiome = biome;
                bestD = d;
            }
        }
        return best == null ? null : Pair.of(best, bestBiome);
    }
}
