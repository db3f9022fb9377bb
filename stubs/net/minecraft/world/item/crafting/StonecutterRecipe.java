// Stand-in for Minecraft's StonecutterRecipe: one input item cut into a result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class StonecutterRecipe implements Recipe<SingleRecipeInput> {
    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;

    public StonecutterRecipe(String group, Ingredient ingredient, ItemStack result) {
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
    }

    static StonecutterRecipe fromJson(JsonObject json) {
        return new StonecutterRecipe(json.has("group") ? json.get("group").getAsString() : "",
                Ingredient.fromJson(json.get("ingredient")), Ingredient.resultFromJson(json.get("result")));
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) { return ingredient.test(input.item()); }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public boolean canCraftInDimensions(int width, int height) { return true; }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    @Override
    public String getGroup() { return group; }

    @Override
    public RecipeSerializer<?> getSerializer() { return RecipeSerializer.STONECUTTER; }

    @Override
    public RecipeType<?> getType() { return RecipeType.STONECUTTING; }
}
