// Stand-in for NeoForge's EntityCapability: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** An entity capability with the providers RegisterCapabilitiesEvent gave it, per entity type. */
public final class EntityCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Map<EntityType<?>, List<ICapabilityProvider<? super Entity, C, T>>> providers = new HashMap<>();

    private EntityCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    public static <T, C> EntityCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new EntityCapability<>(name, typeClass, contextClass);
    }

    public static <T> EntityCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + name + " -> " + typeClass.getSimpleName() + "]"; }

    @SuppressWarnings("unchecked")
    void addProvider(EntityType<?> type, ICapabilityProvider<?, C, T> provider) {
        providers.computeIfAbsent(type, k -> new ArrayList<>()).add((ICapabilityProvider<? super Entity, C, T>) provider);
    }

    /** What Entity.getCapability answers: the first non-null provider of the entity's type, or null. */
    public T getCapability(Entity entity, C context) {
        if (entity == null) return null;
        for (ICapabilityProvider<? super Entity, C, T> p : providers.getOrDefault(entity.getType(), List.of())) {
            T found = p.getCapability(entity, context);
            if (found != null) return found;
        }
        return null;
    }
}
