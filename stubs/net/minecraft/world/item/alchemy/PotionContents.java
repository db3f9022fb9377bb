// Stand-in for Minecraft's PotionContents: which potion a bottle holds.
package net.minecraft.world.item.alchemy;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only the potion, with no custom color or custom effects as Minecraft's PotionContents has.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().is(other); }

    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        potion.flatMap(Holder::unwrapKey).ifPresent(k -> tag.putString("potion", k.location().toString()));
        return tag;
    }

    public static PotionContents load(Tag tag, HolderLookup.Provider registries) {
        CompoundTag c = (CompoundTag) tag;
        if (!c.contains("potion")) return EMPTY;
        ResourceLocation id = ResourceLocation.parse(c.getString("potion"));
        return new PotionContents(Potions.REGISTRY.getHolder(id).map(h -> (Holder<Potion>) h));
    }
}
