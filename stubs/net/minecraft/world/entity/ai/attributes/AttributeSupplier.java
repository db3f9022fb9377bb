// Stand-in for Minecraft's AttributeSupplier: the attributes an entity type has and their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) { this.values = values; }

    public static Builder builder() { return new Builder(); }

    public Map<Holder<Attribute>, Double> values() { return values; }
    public boolean hasAttribute(Holder<Attribute> attribute) { return values.containsKey(attribute); }
    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }
    public double getValue(Holder<Attribute> attribute) { return getBaseValue(attribute); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder() {}

        public Builder(AttributeSupplier from) { values.putAll(from.values); }

        public Builder add(Holder<Attribute> attribute) { values.put(attribute, attribute.value().getDefaultValue()); return this; }

        public Builder add(Holder<Attribute> attribute, double value) { values.put(attribute, value); return this; }

        public Builder combine(Builder other) { values.putAll(other.values); return this; }

        public boolean hasAttribute(Holder<Attribute> attribute) { return values.containsKey(attribute); }

        /**
         * Minecraft builds an immutable map here; this stub's copy is mutable and can be changed
         * through values().
         */
        public AttributeSupplier build() { return new AttributeSupplier(new LinkedHashMap<>(values)); }
    }
}
