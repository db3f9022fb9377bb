// Stand-in for Minecraft's HolderSet: an ordered set of holders, either a direct list or a named tag, so the mod runs without the game.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    Optional<TagKey<T>> unwrapKey();

    default Stream<Holder<T>> stream() { return contents().stream(); }

    default int size() { return contents().size(); }

    default Holder<T> get(int i) { return contents().get(i); }

    default boolean contains(Holder<T> h) {
        // A holder whose value is the same object also counts here. In the game a direct set
        // compares holders only by equality, and a named set asks the holder whether it carries
        // the set's tag.
        for (Holder<T> c : contents()) if (c.equals(h) || c.value() == h.value()) return true;
        return false;
    }

    @Override
    default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) { this.contents = contents; }

        @Override
        public List<Holder<T>> contents() { return contents; }

        @Override
        public Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }

        @Override
        public String toString() { return "DirectSet" + contents; }
    }

    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = List.copyOf(contents);
        }

        public TagKey<T> key() { return key; }

        @Override
        public List<Holder<T>> contents() { return contents; }

        @Override
        public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
