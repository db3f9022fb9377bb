// Stand-in for Minecraft's Registry: a plain ordered map of ids to values with holders and tag lookups, so the mod runs without the game.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

/**
 * Three views are kept in step by register: a holder per id in insertion order, an identity map
 * from value to holder, and a list whose index is the numeric id. Every read first loads the
 * content classes named by bootstrap, once, so their static initialisers fill the registry; the
 * game fills its registries up front and then freezes them.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();
    private String[] bootstrapClasses = new String[0];
    private boolean bootstrapped;

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** A registry whose get/getKey fall back to the default id (as the item and block registries do with air). */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Stand-in: classes whose static init fills this registry (vanilla content), loaded on the first read. */
    public Registry<T> bootstrap(String... classNames) {
        this.bootstrapClasses = classNames;
        return this;
    }

    private void ensureBootstrapped() {
        if (bootstrapped) return;
        // The flag is set before loading, so a read made while a content class is still
        // initialising returns what is registered so far instead of loading again; a content class
        // that is not found is skipped silently.
        bootstrapped = true;
        for (String name : bootstrapClasses) {
            try {
                Class.forName(name, true, Registry.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // content class not part of the stand-in
            }
        }
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key.location(), value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    /** Stand-in: adds (or rebinds) an entry and gives back its holder. */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> ref = byLocation.get(id);
        if (ref == null) {
            ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
            byLocation.put(id, ref);
        } else {
            // Re-registering an id keeps its holder but drops the old value and appends the new
            // one to the numeric ids, so every later entry's id shifts down by one; the game's
            // registries reject a duplicate id instead.
            T old = ref.isBound() ? ref.value() : null;
            if (old != null) {
                byValue.remove(old);
                byId.remove(old);
            }
            ref.bindValue(value);
        }
        byValue.put(value, ref);
        byId.add(value);
        return ref;
    }

    public Holder.Reference<T> register(ResourceKey<T> key, T value) { return register(key.location(), value); }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        ensureBootstrapped();
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        if (ref != null && ref.isBound()) return ref.value();
        if (defaultKey != null && !defaultKey.equals(id)) return get(defaultKey);
        return null;
    }

    @Nullable
    public T get(@Nullable ResourceKey<T> key) { return key == null ? null : get(key.location()); }

    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        ensureBootstrapped();
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref != null && ref.isBound() ? Optional.of(ref.value()) : Optional.empty();
    }

    public Optional<T> getOptional(@Nullable ResourceKey<T> key) { return key == null ? Optional.empty() : getOptional(key.location()); }

    public T getOrThrow(ResourceKey<T> key) {
        return getOptional(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        ensureBootstrapped();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().location() : defaultKey;
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        ensureBootstrapped();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? Optional.empty() : Optional.of(ref.key());
    }

    public int getId(@Nullable T value) {
        ensureBootstrapped();
        return byId.indexOf(value);
    }

    @Nullable
    public T byId(int id) {
        ensureBootstrapped();
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    public boolean containsKey(ResourceLocation id) {
        ensureBootstrapped();
        return byLocation.containsKey(id);
    }

    public boolean containsKey(ResourceKey<T> key) { return containsKey(key.location()); }

    public Set<ResourceLocation> keySet() {
        ensureBootstrapped();
        return java.util.Collections.unmodifiableSet(byLocation.keySet());
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        ensureBootstrapped();
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        for (Holder.Reference<T> r : byLocation.values()) if (r.isBound()) m.put(r.key(), r.value());
        return m.entrySet();
    }

    public int size() {
        ensureBootstrapped();
        return byId.size();
    }

    public Stream<T> stream() {
        ensureBootstrapped();
        return byId.stream();
    }

    @Override
    public Iterator<T> iterator() {
        ensureBootstrapped();
        return List.copyOf(byId).iterator();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return getHolder(key.location()); }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        ensureBootstrapped();
        Holder.Reference<T> ref = byLocation.get(id);
        return ref != null && ref.isBound() ? Optional.of(ref) : Optional.empty();
    }

    public Optional<Holder.Reference<T>> getHolder(int id) {
        T v = byId(id);
        return v == null ? Optional.empty() : Optional.ofNullable(byValue.get(v));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    public Stream<Holder.Reference<T>> holders() {
        ensureBootstrapped();
        return byLocation.values().stream().filter(Holder.Reference::isBound);
    }

    /** The tag's members that are in this registry, in registry order; empty when the tag has none. */
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        ensureBootstrapped();
        List<Holder<T>> members = new ArrayList<>();
        for (Holder.Reference<T> r : byLocation.values()) {
            if (r.isBound() && tag.contains(r.value())) members.add(r);
        }
        return members.isEmpty() ? Optional.empty() : Optional.of(new HolderSet.Named<>(tag, members));
    }

    public Stream<TagKey<T>> getTagNames() { return TagKey.tagsOfRegistry(key); }

    public HolderLookup.RegistryLookup<T> asLookup() {
        Registry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() { return self.key; }

            @Override
            public Stream<Holder.Reference<T>> listElements() { return self.holders(); }

            @Override
            public Stream<HolderSet.Named<T>> listTags() {
                return self.getTagNames().map(self::getTag).flatMap(Optional::stream);
            }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return self.getHolder(key); }

            @Override
            public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return self.getTag(tag); }
        };
    }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
