// Stand-in for Minecraft's StateDefinition: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/** Holds a block's properties; states are made on demand and interned, so equal states are the same object. */
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = Collections.unmodifiableList(properties);
        this.factory = factory;
        Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            Comparable<?> first = p.getPossibleValues().iterator().next();
            // Booleans start at false here and other properties at their first value, where the
            // game's any() takes the first value of each property, which for a boolean is true.
            defaults.put(p, first instanceof Boolean ? Boolean.FALSE : first);
        }
        this.any = get(defaults);
    }

    public O getOwner() { return owner; }
    public S any() { return any; }
    public Collection<Property<?>> getProperties() { return properties; }

    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }

    /** The interned state with exactly these values. */
    public S get(Map<Property<?>, Comparable<?>> values) {
        Map<Property<?>, Comparable<?>> key = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        // States are built on first request here, where the game builds every combination up
        // front.
        return states.computeIfAbsent(key, k -> factory.apply(owner, k));
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                for (Property<?> q : properties) {
                    if (q.getName().equals(p.getName())) throw new IllegalArgumentException("Duplicate property " + p.getName());
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, new ArrayList<>(properties), factory);
        }
    }
}
