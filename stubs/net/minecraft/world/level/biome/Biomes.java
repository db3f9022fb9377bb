// Stand-in for Minecraft's Biomes: the vanilla biome keys, registered plainly in the stand-in registry access.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> FOREST = key("forest");
    public static final ResourceKey<Biome> BIRCH_FOREST = key("birch_forest");
    public static final ResourceKey<Biome> DARK_FOREST = key("dark_forest");
    public static final ResourceKey<Biome> TAIGA = key("taiga");
    public static final ResourceKey<Biome> JUNGLE = key("jungle");
    public static final ResourceKey<Biome> SAVANNA = key("savanna");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> BADLANDS = key("badlands");
    public static final ResourceKey<Biome> SWAMP = key("swamp");
    public static final ResourceKey<Biome> MANGROVE_SWAMP = key("mangrove_swamp");
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");
    public static final ResourceKey<Biome> CHERRY_GROVE = key("cherry_grove");
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = key("mushroom_fields");
    public static final ResourceKey<Biome> OCEAN = key("ocean");
    public static final ResourceKey<Biome> RIVER = key("river");
    public static final ResourceKey<Biome> BEACH = key("beach");
    public static final ResourceKey<Biome> DEEP_DARK = key("deep_dark");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> THE_END = key("the_end");

    private static final ResourceKey<?>[] ALL = {PLAINS, FOREST, BIRCH_FOREST, DARK_FOREST, TAIGA, JUNGLE, SAVANNA, DESERT,
            BADLANDS, SWAMP, MANGROVE_SWAMP, SNOWY_PLAINS, CHERRY_GROVE, MUSHROOM_FIELDS, OCEAN, RIVER, BEACH, DEEP_DARK,
            NETHER_WASTES, THE_END};

    private Biomes() {}

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }

    /** Stand-in: puts every vanilla biome in the registry access's biome registry (once). */
    @SuppressWarnings("unchecked")
    public static void bootstrap(RegistryAccess access) {
        Registry<Biome> reg = access.getOrCreate(Registries.BIOME);
        for (ResourceKey<?> k : ALL) {
            ResourceKey<Biome> key = (ResourceKey<Biome>) k;
            if (!reg.containsKey(key)) {
                String p = key.location().getPath();
                // Only three temperatures are given (snowy 0.0, hot ones 2.0, everything else
                // 0.8), so taiga (0.25 in the game), jungle (0.95) or ocean (0.5) differ from
                // vanilla.
                float t = p.contains("snow") ? 0.0F : p.contains("desert") || p.contains("savanna") || p.contains("badlands") || p.contains("nether") ? 2.0F : 0.8F;
                reg.register(key, new Biome(t));
            }
        }
    }
}
