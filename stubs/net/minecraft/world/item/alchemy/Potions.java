// Stand-in for Minecraft's Potions: a few vanilla potion kinds in their own small registry.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Potions {
    /**
     * A registry of its own holding six potions, where Minecraft registers every potion in
     * BuiltInRegistries.POTION.
     */
    public static final Registry<Potion> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("potion")));

    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> MUNDANE = register("mundane");
    public static final Holder<Potion> THICK = register("thick");
    public static final Holder<Potion> AWKWARD = register("awkward");
    public static final Holder<Potion> HEALING = register("healing");
    public static final Holder<Potion> REGENERATION = register("regeneration");

    private Potions() {}

    private static Holder<Potion> register(String name) {
        return REGISTRY.register(ResourceLocation.withDefaultNamespace(name), new Potion(name));
    }
}
