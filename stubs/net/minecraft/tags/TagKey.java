// Stand-in for Minecraft's TagKey: a named tag of one registry, interned, carrying its stand-in member set so the mod runs without the game.
package net.minecraft.tags;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<T> members = Collections.synchronizedSet(new LinkedHashSet<>());
    private volatile boolean contentLoaded;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.location() + "#" + location, k -> new TagKey<>(registry, location));
    }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }

    public ResourceLocation location() { return location; }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) { return registry == registryKey; }

    @SuppressWarnings("unchecked")
    public <E> Optional<TagKey<E>> cast(ResourceKey<? extends Registry<E>> registryKey) {
        return isFor(registryKey) ? Optional.of((TagKey<E>) this) : Optional.empty();
    }

    /** Stand-in: puts values in this tag (what the game's tag data files do). */
    @SafeVarargs
    public final TagKey<T> add(T... values) {
        Collections.addAll(members, values);
        return this;
    }

    /** Stand-in: puts every member of another tag of the same registry in this one. */
    public TagKey<T> addTag(TagKey<T> other) {
        synchronized (other.members) {
            members.addAll(other.members);
        }
        return this;
    }

    /** Stand-in: takes a value out of this tag. */
    public void remove(T value) { members.remove(value); }

    /** Stand-in: whether the value is a member of this tag. */
    public boolean contains(Object value) {
        loadContent();
        return members.contains(value);
    }

    /** The vanilla content classes fill the members in their static init; make sure they ran. */
    private void loadContent() {
        if (contentLoaded) return;
        contentLoaded = true;
        Registry<T> r = BuiltInRegistries.byKey(registry);
        if (r != null) r.size();
    }

    /** Stand-in: every tag key that currently holds the value. */
    @SuppressWarnings("unchecked")
    public static <T> Stream<TagKey<T>> tagsOf(T value) {
        return VALUES.values().stream().filter(t -> t.contains(value)).map(t -> (TagKey<T>) t);
    }

    /** Stand-in: every tag key created for the registry. */
    @SuppressWarnings("unchecked")
    public static <T> Stream<TagKey<T>> tagsOfRegistry(ResourceKey<? extends Registry<T>> registry) {
        return VALUES.values().stream().filter(t -> t.registry == registry).map(t -> (TagKey<T>) t);
    }

    @Override
    public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
