// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((attr, base) -> instances.put(attr, new AttributeInstance(attr, base)));
    }

    @Nullable public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute); }
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance inst = instances.get(attribute);
        // Minecraft throws for an attribute its supplier lacks; this stub returns the attribute's
        // default instead.
        return inst != null ? inst.getValue() : attribute.value().getDefaultValue();
    }
    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance inst = instances.get(attribute);
        return inst != null ? inst.getBaseValue() : attribute.value().getDefaultValue();
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance inst : instances.values()) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(inst.getAttribute().value());
            if (id == null) continue;
            CompoundTag tag = new CompoundTag();
            tag.putString("id", id.toString());
            tag.putDouble("base", inst.getBaseValue());
            ListTag mods = new ListTag();
            for (AttributeModifier m : inst.getPermanentModifiers()) {
                CompoundTag mt = new CompoundTag();
                mt.putString("id", m.id().toString());
                mt.putDouble("amount", m.amount());
                // Stores the enum constant name; Minecraft saves operations by a lowercase id such
                // as add_value, so saved tags differ.
                mt.putString("operation", m.operation().name());
                mods.add(mt);
            }
            if (!mods.isEmpty()) tag.put("modifiers", mods);
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
            if (id == null) continue;
            for (AttributeInstance inst : instances.values()) {
                if (!id.equals(BuiltInRegistries.ATTRIBUTE.getKey(inst.getAttribute().value()))) continue;
                inst.setBaseValue(tag.getDouble("base"));
                ListTag mods = tag.getList("modifiers", 10);
                for (int j = 0; j < mods.size(); j++) {
                    CompoundTag mt = mods.getCompound(j);
                    inst.addOrReplacePermanentModifier(new AttributeModifier(ResourceLocation.parse(mt.getString("id")), mt.getDouble("amount"),
                            AttributeModifier.Operation.valueOf(mt.getString("operation"))));
                }
            }
        }
    }
}
