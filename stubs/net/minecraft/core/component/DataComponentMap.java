// Stand-in for Minecraft's DataComponentMap: a plain map of component type to value.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/**
 * Looks components up in its own copy of the given map.
 */
public class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
    final Map<DataComponentType<?>, Object> values;

    public DataComponentMap(Map<DataComponentType<?>, Object> values) { this.values = new LinkedHashMap<>(values); }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    /**
     * An entry mapped to null counts as present here, whereas the game's has is true only for a
     * non-null value.
     */
    public boolean has(DataComponentType<?> type) { return values.containsKey(type); }

    public Set<DataComponentType<?>> keySet() { return values.keySet(); }

    public int size() { return values.size(); }

    public boolean isEmpty() { return values.isEmpty(); }

    @Override
    public boolean equals(Object o) { return o instanceof DataComponentMap m && values.equals(m.values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
