// Stand-in for Minecraft's RegistryAccess: the built-in registries plus the data-driven ones (enchantments, structures, biomes...), so the mod runs without the game.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private static final RegistryAccess STAND_IN = new RegistryAccess();
    private final Map<ResourceKey<?>, Registry<?>> data = new LinkedHashMap<>();

    public RegistryAccess() {
        getOrCreate(Registries.ENCHANTMENT);
        getOrCreate(Registries.DAMAGE_TYPE);
        getOrCreate(Registries.STRUCTURE);
        getOrCreate(Registries.BIOME);
        getOrCreate(Registries.DIMENSION);
    }

    /** Stand-in: the one registry access the stand-in levels, client and creative tabs share. */
    public static RegistryAccess standIn() { return STAND_IN; }

    /** Stand-in: the data-driven registry with that key, created empty the first time (the loader fills it). */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> getOrCreate(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) data.computeIfAbsent(key, k -> new Registry<>(key));
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> r = data.get(key);
        if (r == null) r = BuiltInRegistries.byKey((ResourceKey) key);
        return Optional.ofNullable((Registry<T>) r);
    }

    public Stream<Registry<?>> registries() { return data.values().stream(); }

    @Override
    public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }
}
