// Stand-in for Minecraft's FoodProperties: how much hunger and saturation a food gives, and how it is eaten.
package net.minecraft.world.food;

import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Holds no status effects, unlike the game's record, so eating applies none; the game serializes
 * it with codecs rather than save and load.
 */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds,
                             Optional<ItemStack> usingConvertsTo) {

    public int eatDurationTicks() { return (int) (eatSeconds * 20.0F); }

    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("nutrition", nutrition);
        tag.putFloat("saturation", saturation);
        tag.putBoolean("can_always_eat", canAlwaysEat);
        tag.putFloat("eat_seconds", eatSeconds);
        usingConvertsTo.ifPresent(s -> tag.put("using_converts_to", s.save(registries)));
        return tag;
    }

    public static FoodProperties load(Tag tag, HolderLookup.Provider registries) {
        CompoundTag c = (CompoundTag) tag;
        Optional<ItemStack> converts = c.contains("using_converts_to")
                ? ItemStack.parse(registries, c.getCompound("using_converts_to")) : Optional.empty();
        return new FoodProperties(c.getInt("nutrition"), c.getFloat("saturation"), c.getBoolean("can_always_eat"),
                c.getFloat("eat_seconds"), converts);
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private float eatSeconds = 1.6F;
        private Optional<ItemStack> usingConvertsTo = Optional.empty();

        public Builder nutrition(int nutrition) { this.nutrition = nutrition; return this; }

        public Builder saturationModifier(float modifier) { this.saturationModifier = modifier; return this; }

        public Builder alwaysEdible() { this.canAlwaysEat = true; return this; }

        public Builder fast() { this.eatSeconds = 0.8F; return this; }

        public Builder usingConvertsTo(ItemLike item) { this.usingConvertsTo = Optional.of(new ItemStack(item)); return this; }

        public FoodProperties build() {
            return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat, eatSeconds, usingConvertsTo);
        }
    }
}
