// Stand-in for Minecraft's CraftingBookCategory: the recipe book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public String getSerializedName() { return name().toLowerCase(); }

    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory c : values()) if (c.getSerializedName().equals(name)) return c;
        return MISC;
    }
}
