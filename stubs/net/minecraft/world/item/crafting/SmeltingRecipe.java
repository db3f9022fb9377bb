// Stand-in for Minecraft's SmeltingRecipe: a furnace recipe turning one item into a result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    private final String group;
    private final CookingBookCategory category;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public SmeltingRecipe(String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.group = group;
        this.category = category;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    static SmeltingRecipe fromJson(JsonObject json) {
        // Any category in the json is ignored and always MISC, while Minecraft's codec reads it,
        // with misc as the default.
        return new SmeltingRecipe(json.has("group") ? json.get("group").getAsString() : "", CookingBookCategory.MISC,
                Ingredient.fromJson(json.get("ingredient")), Ingredient.resultFromJson(json.get("result")),
                json.has("experience") ? json.get("experience").getAsFloat() : 0.0F,
                json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200);
    }

    public CookingBookCategory category() { return category; }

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
    public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SMELTING_RECIPE; }

    @Override
    public RecipeType<?> getType() { return RecipeType.SMELTING; }
}
