// Stand-in for Minecraft's RecipeSerializer: reads a recipe of one type from its data json.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless", ShapelessRecipe::fromJson);
    RecipeSerializer<StonecutterRecipe> STONECUTTER = register("stonecutting", StonecutterRecipe::fromJson);
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", SmeltingRecipe::fromJson);

    /** Stand-in for the codec: builds the recipe from its data json. */
    T fromJson(JsonObject json);

    static <T extends Recipe<?>> RecipeSerializer<T> register(String id, RecipeSerializer<T> serializer) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, ResourceLocation.withDefaultNamespace(id), serializer);
    }
}
