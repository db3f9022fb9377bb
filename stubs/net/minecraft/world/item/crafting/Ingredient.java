// Stand-in for Minecraft's Ingredient: a test for the items one recipe slot accepts (listed items or an item tag).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);
    private final List<Item> items;
    @Nullable private final TagKey<Item> tag;

    private Ingredient(List<Item> items, @Nullable TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of() { return EMPTY; }

    public static Ingredient of(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike i : items) list.add(i.asItem());
        return new Ingredient(list, null);
    }

    public static Ingredient of(ItemStack... stacks) {
        List<Item> list = new ArrayList<>();
        for (ItemStack s : stacks) if (!s.isEmpty()) list.add(s.getItem());
        return new Ingredient(list, null);
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(), tag); }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        // A null stack passes when this ingredient is empty, where Minecraft's test gives false
        // for null.
        if (stack == null || stack.isEmpty()) return isEmpty();
        return items.contains(stack.getItem()) || tag != null && stack.is(tag);
    }

    public ItemStack[] getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (Item i : items) out.add(new ItemStack(i));
        if (tag != null) {
            for (Item i : BuiltInRegistries.ITEM) {
                ItemStack s = new ItemStack(i);
                if (!s.isEmpty() && s.is(tag)) out.add(s);
            }
        }
        return out.toArray(new ItemStack[0]);
    }

    public boolean isEmpty() { return items.isEmpty() && tag == null; }

    /** Stand-in for the codec: {"item": id}, {"tag": id} or a list of those. */
    public static Ingredient fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) return EMPTY;
        if (json.isJsonArray()) {
            List<Item> list = new ArrayList<>();
            TagKey<Item> tag = null;
            for (JsonElement e : json.getAsJsonArray()) {
                Ingredient part = fromJson(e);
                list.addAll(part.items);
                // Only the last tag in an array is kept, while Minecraft's ingredient accepts the
                // items of every tag it lists.
                if (part.tag != null) tag = part.tag;
            }
            return new Ingredient(list, tag);
        }
        if (json.isJsonPrimitive()) return of(BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.getAsString())));
        JsonObject o = json.getAsJsonObject();
        if (o.has("tag")) return of(TagKey.create(Registries.ITEM, ResourceLocation.parse(o.get("tag").getAsString())));
        return of(BuiltInRegistries.ITEM.get(ResourceLocation.parse(o.get("item").getAsString())));
    }

    /** Stand-in: a recipe result {"id" (or "item"), "count"} as a stack. */
    public static ItemStack resultFromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.getAsString())));
        JsonObject o = json.getAsJsonObject();
        String id = o.has("id") ? o.get("id").getAsString() : o.get("item").getAsString();
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), o.has("count") ? o.get("count").getAsInt() : 1);
    }

    @Override
    public String toString() { return "Ingredient" + (tag != null ? "#" + tag.location() : "") + Arrays.toString(items.toArray()); }
}
