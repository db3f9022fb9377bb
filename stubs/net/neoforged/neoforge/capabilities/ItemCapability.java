// Stand-in for NeoForge's ItemCapability: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item capability with the providers RegisterCapabilitiesEvent gave it, per item. */
public final class ItemCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new HashMap<>();

    private ItemCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new ItemCapability<>(name, typeClass, contextClass);
    }

    public static <T> ItemCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Void.class);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + name + " -> " + typeClass.getSimpleName() + "]"; }

    void addProvider(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        providers.computeIfAbsent(item, k -> new ArrayList<>()).add(provider);
    }

    /** What ItemStack.getCapability answers: the first non-null provider of the stack's item, or null. */
    public T getCapability(ItemStack stack, C context) {
        if (stack == null || stack.isEmpty()) return null;
        for (ICapabilityProvider<ItemStack, C, T> p : providers.getOrDefault(stack.getItem(), List.of())) {
            T found = p.getCapability(stack, context);
            if (found != null) return found;
        }
        return null;
    }
}
