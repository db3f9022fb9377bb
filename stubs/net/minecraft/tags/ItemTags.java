// Stand-in for Minecraft's ItemTags: the vanilla Item tag keys the mod names; the stand-in content fills their members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Members come from code here, not from data pack files as in the game.
 */
public final class ItemTags {
    public static final TagKey<Item> LOGS = create("logs");
    public static final TagKey<Item> LOGS_THAT_BURN = create("logs_that_burn");
    public static final TagKey<Item> LEAVES = create("leaves");
    public static final TagKey<Item> SAPLINGS = create("saplings");
    public static final TagKey<Item> PLANKS = create("planks");
    public static final TagKey<Item> FLOWERS = create("flowers");
    public static final TagKey<Item> SMALL_FLOWERS = create("small_flowers");
    public static final TagKey<Item> VILLAGER_PLANTABLE_SEEDS = create("villager_plantable_seeds");
    public static final TagKey<Item> FISHES = create("fishes");

    private ItemTags() {}

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}
