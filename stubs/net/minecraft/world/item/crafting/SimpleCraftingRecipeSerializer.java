// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: makes a custom crafting recipe from its category alone.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) { this.constructor = constructor; }

    @Override
    public T fromJson(JsonObject json) {
        // Unknown categories fall back to misc; Minecraft's codec rejects them.
        return constructor.create(CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc"));
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
