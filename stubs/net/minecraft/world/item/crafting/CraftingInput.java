// Stand-in for Minecraft's CraftingInput: the items of a crafting grid.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        // Keeps the whole grid as given; Minecraft's version first trims empty outer rows and
        // columns.
        return width == 0 || height == 0 ? EMPTY : new CraftingInput(width, height, List.copyOf(items));
    }

    @Override
    public ItemStack getItem(int index) { return items.get(index); }

    public ItemStack getItem(int col, int row) { return items.get(col + row * width); }

    @Override
    public int size() { return items.size(); }

}
