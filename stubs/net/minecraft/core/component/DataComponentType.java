// Stand-in for Minecraft's DataComponentType: a named kind of item stack data with plain to/from-Tag functions.
package net.minecraft.core.component;

import java.util.function.BiFunction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

/**
 * Saves and loads one component kind through the two given functions instead of codecs; a null
 * saver marks it transient.
 */
public final class DataComponentType<T> {
    private final String id;
    private final BiFunction<T, HolderLookup.Provider, Tag> saver;
    private final BiFunction<Tag, HolderLookup.Provider, T> loader;

    public DataComponentType(String id, BiFunction<T, HolderLookup.Provider, Tag> saver, BiFunction<Tag, HolderLookup.Provider, T> loader) {
        this.id = id;
        this.saver = saver;
        this.loader = loader;
    }

    public String id() { return id; }

    public boolean isTransient() { return saver == null; }

    @SuppressWarnings("unchecked")
    public Tag save(Object value, HolderLookup.Provider registries) { return saver.apply((T) value, registries); }

    public T load(Tag tag, HolderLookup.Provider registries) { return loader.apply(tag, registries); }

    @Override
    public String toString() { return id; }
}
