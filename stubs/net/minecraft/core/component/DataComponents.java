// Stand-in for Minecraft's DataComponents: the item stack data kinds the mod and the host use, each saved as plain tags.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Creating each constant registers it in BY_ID under its minecraft id, with plain tag functions
 * for saving and loading.
 */
public final class DataComponents {
    public static final Map<String, DataComponentType<?>> BY_ID = new LinkedHashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            (v, r) -> v.copyTag(), (t, r) -> CustomData.of((CompoundTag) t));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = intType("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = intType("max_damage");
    public static final DataComponentType<Integer> DAMAGE = intType("damage");
    public static final DataComponentType<Integer> REPAIR_COST = intType("repair_cost");
    public static final DataComponentType<Boolean> FIRE_RESISTANT = register("fire_resistant",
            (v, r) -> new CompoundTag(), (t, r) -> Boolean.TRUE);
    /**
     * Saves only the text from getString and loads it back as a literal, so styling is lost on
     * reload, unlike the game, which keeps the whole component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            (v, r) -> StringTag.valueOf(v.getString()), (t, r) -> Component.literal(t.getAsString()));
    public static final DataComponentType<Rarity> RARITY = register("rarity",
            (v, r) -> StringTag.valueOf(v.name().toLowerCase()), (t, r) -> Rarity.valueOf(t.getAsString().toUpperCase()));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments",
            ItemEnchantments::save, ItemEnchantments::load);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments",
            ItemEnchantments::save, ItemEnchantments::load);
    public static final DataComponentType<FoodProperties> FOOD = register("food",
            FoodProperties::save, FoodProperties::load);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents",
            PotionContents::save, PotionContents::load);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers",
            ItemAttributeModifiers::save, ItemAttributeModifiers::load);

    private DataComponents() {}

    /**
     * No range check on load or save, whereas the game bounds these, for example max_stack_size to
     * 1 through 99.
     */
    private static DataComponentType<Integer> intType(String name) {
        return register(name, (v, r) -> IntTag.valueOf(v), (t, r) -> ((NumericTag) t).getAsInt());
    }

    private static <T> DataComponentType<T> register(String name, BiFunction<T, HolderLookup.Provider, Tag> saver,
                                                     BiFunction<Tag, HolderLookup.Provider, T> loader) {
        DataComponentType<T> type = new DataComponentType<>("minecraft:" + name, saver, loader);
        BY_ID.put(type.id(), type);
        return type;
    }
}
