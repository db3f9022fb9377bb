// Stand-in for NeoForge's DeferredHolder: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Names a registry entry; get() finds the value once the registration event has filled the registry. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    private Optional<R> lookup() {
        Registry<R> registry = BuiltInRegistries.byKey(ResourceKey.<R>createRegistryKey(key.registry()));
        return registry == null ? Optional.empty() : registry.getOptional(key.location());
    }

    /** Throws until the entry is registered (like NeoForge's "Trying to access unbound value"). */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            value = (T) lookup().orElseThrow(() -> new NullPointerException("Trying to access unbound value: " + key));
        }
        return value;
    }

    @Override
    public R value() { return get(); }

    @Override
    public boolean isBound() { return value != null || lookup().isPresent(); }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    public ResourceLocation getId() { return key.location(); }

    @Override
    public String toString() { return "DeferredHolder{" + key + "}"; }
}
