// Stand-in for Minecraft's ShapelessRecipe: a crafting recipe whose ingredients may lie anywhere in the grid.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    static ShapelessRecipe fromJson(JsonObject json) {
        NonNullList<Ingredient> ings = NonNullList.create();
        // No ingredient count is checked here; Minecraft's codec rejects an empty list or more
        // than nine ingredients.
        for (JsonElement e : json.getAsJsonArray("ingredients")) ings.add(Ingredient.fromJson(e));
        return new ShapelessRecipe(json.has("group") ? json.get("group").getAsString() : "",
                CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc"),
                Ingredient.resultFromJson(json.get("result")), ings);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> present = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) if (!input.getItem(i).isEmpty()) present.add(input.getItem(i));
        return present.size() == ingredients.size() && assign(present, new boolean[present.size()], 0);
    }

    private boolean assign(List<ItemStack> present, boolean[] used, int ing) {
        if (ing == ingredients.size()) return true;
        for (int i = 0; i < present.size(); i++) {
            if (!used[i] && ingredients.get(ing).test(present.get(i))) {
                used[i] = true;
                if (assign(present, used, ing + 1)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public boolean canCraftInDimensions(int width, int height) { return width * height >= ingredients.size(); }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override
    public NonNullList<Ingredient> getIngredients() { return ingredients; }

    @Override
    public String getGroup() { return group; }

    @Override
    public CraftingBookCategory category() { return category; }

    @Override
    public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPELESS_RECIPE; }
}
