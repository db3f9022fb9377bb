// Stand-in for Minecraft's AttributeInstance: base value plus modifiers, giving the current value.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new java.util.HashSet<>();

    /**
     * Minecraft's instance takes a callback to report changes and caches its value; here nothing
     * is reported and getValue recomputes on each call.
     */
    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { this.baseValue = value; }

    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }
    @Nullable public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id(), modifier);
    }
    public void addOrUpdateTransientModifier(AttributeModifier modifier) { modifiers.put(modifier.id(), modifier); }
    public void addPermanentModifier(AttributeModifier modifier) { addTransientModifier(modifier); permanent.add(modifier.id()); }
    public void addOrReplacePermanentModifier(AttributeModifier modifier) { modifiers.put(modifier.id(), modifier); permanent.add(modifier.id()); }
    public boolean removeModifier(ResourceLocation id) { permanent.remove(id); return modifiers.remove(id) != null; }
    public void removeModifier(AttributeModifier modifier) { removeModifier(modifier.id()); }
    public void removeModifiers() { modifiers.clear(); permanent.clear(); }
    public Collection<AttributeModifier> getPermanentModifiers() {
        return modifiers.values().stream().filter(m -> permanent.contains(m.id())).toList();
    }

    /** base + adds, times (1 + sum of base multipliers), times each total multiplier; then clamped. */
    public double getValue() {
        double v = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double result = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(result);
    }
}
