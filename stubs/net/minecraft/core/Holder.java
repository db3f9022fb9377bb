// Stand-in for Minecraft's Holder: a reference to a registry value (with its key when it has one) so the mod runs without the game.
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean isBound() { return true; }

    default boolean is(ResourceLocation id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(k -> k == key).orElse(false); }

    default boolean is(Predicate<ResourceKey<T>> test) { return unwrapKey().map(test::test).orElse(false); }

    /**
     * The stub asks the tag whether it contains the value, so a Direct holder can match; in the
     * game a Direct holder is in no tag, and a Reference checks the tags bound to it.
     */
    default boolean is(TagKey<T> tag) { return tag.contains(value()); }

    default boolean is(Holder<T> other) {
        Optional<ResourceKey<T>> k = unwrapKey();
        return k.isPresent() ? other.unwrapKey().equals(k) : other.value() == value();
    }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    /** A registered value with its key; the value may be bound after creation. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        public void bindValue(T value) { this.value = value; }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        @Override
        public boolean isBound() { return value != null; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof Reference<?> r && r.key == key;
        }

        @Override
        public int hashCode() { return key.hashCode(); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
