// Stand-in for Minecraft's RecipeManager: the recipes a run gives the level, found by type and input.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    /**
     * Recipes come only from add and addFromJson, not from data pack reloading as in Minecraft.
     */
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    public RecipeManager() {}

    /** Stand-in: adds (or replaces) one recipe. */
    public void add(RecipeHolder<?> holder) { byName.put(holder.id(), holder); }

    /** Stand-in: reads one recipe data json ({"type": serializer id, ...}) and adds it; empty when its type is unknown. */
    public Optional<RecipeHolder<?>> addFromJson(ResourceLocation id, JsonObject json) {
        RecipeSerializer.SHAPELESS_RECIPE.hashCode(); // the vanilla serializers register when first touched
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
        if (serializer == null) return Optional.empty();
        RecipeHolder<?> holder = new RecipeHolder<>(id, serializer.fromJson(json));
        add(holder);
        return Optional.of(holder);
    }

    public Collection<RecipeHolder<?>> getRecipes() { return List.copyOf(byName.values()); }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) { return Optional.ofNullable(byName.get(id)); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> r : byName.values()) if (r.value().getType() == type) out.add((RecipeHolder<T>) r);
        return out;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        for (RecipeHolder<T> r : this.<I, T>getAllRecipesFor(type)) if (r.value().matches(input, level)) return Optional.of(r);
        return Optional.empty();
    }

    public <I extends RecipeInput, T extends Recipe<I>> NonNullList<ItemStack> getRemainingItemsFor(RecipeType<T> type, I input, Level level) {
        Optional<RecipeHolder<T>> r = getRecipeFor(type, input, level);
        if (r.isPresent()) return r.get().value().getRemainingItems(input);
        NonNullList<ItemStack> out = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < out.size(); i++) out.set(i, input.getItem(i));
        return out;
    }
}
