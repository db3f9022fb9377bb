// Stand-in for Minecraft's ItemAttributeModifiers: the attack damage and speed bonuses a weapon or tool gives.
package net.minecraft.world.item.component;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * Just two doubles here; Minecraft's version holds a list of attribute modifier entries.
 */
public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(0, 0);

    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("attack_damage", attackDamage);
        tag.putDouble("attack_speed", attackSpeed);
        return tag;
    }

    public static ItemAttributeModifiers load(Tag tag, HolderLookup.Provider registries) {
        CompoundTag c = (CompoundTag) tag;
        return new ItemAttributeModifiers(c.getDouble("attack_damage"), c.getDouble("attack_speed"));
    }
}
