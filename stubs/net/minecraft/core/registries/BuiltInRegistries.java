// Stand-in for Minecraft's BuiltInRegistries: the code-defined registries as plain maps, so the mod runs without the game.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import org.jetbrains.annotations.Nullable;

/**
 * Each registry is recorded in BY_KEY for byKey and loads its content class on first read. Item,
 * block and fluid fall back to air or empty for unknown ids. The creative tab and attribute
 * registries have no content class, so they hold only what is registered into them.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new LinkedHashMap<>();
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");

    public static final Registry<Item> ITEM = add(new Registry<>(Registries.ITEM, AIR).bootstrap("net.minecraft.world.item.Items"));
    public static final Registry<Block> BLOCK = add(new Registry<>(Registries.BLOCK, AIR).bootstrap("net.minecraft.world.level.block.Blocks"));
    public static final Registry<Fluid> FLUID = add(new Registry<>(Registries.FLUID, ResourceLocation.withDefaultNamespace("empty")).bootstrap("net.minecraft.world.level.material.Fluids"));
    /**
     * Not defaulted here, so an unknown entity id gives null, where the game's entity type
     * registry falls back to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(new Registry<>(Registries.ENTITY_TYPE).bootstrap("net.minecraft.world.entity.EntityType"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new Registry<>(Registries.BLOCK_ENTITY_TYPE).bootstrap("net.minecraft.world.level.block.entity.BlockEntityType"));
    public static final Registry<MenuType<?>> MENU = add(new Registry<>(Registries.MENU).bootstrap("net.minecraft.world.inventory.MenuType"));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new Registry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(new Registry<>(Registries.RECIPE_SERIALIZER).bootstrap("net.minecraft.world.item.crafting.RecipeSerializer"));
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(new Registry<>(Registries.RECIPE_TYPE).bootstrap("net.minecraft.world.item.crafting.RecipeType"));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new Registry<>(Registries.SOUND_EVENT).bootstrap("net.minecraft.sounds.SoundEvents"));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(new Registry<>(Registries.PARTICLE_TYPE).bootstrap("net.minecraft.core.particles.ParticleTypes"));
    public static final Registry<MobEffect> MOB_EFFECT = add(new Registry<>(Registries.MOB_EFFECT).bootstrap("net.minecraft.world.effect.MobEffects"));
    public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = add(new Registry<>(Registries.ATTRIBUTE));

    private BuiltInRegistries() {}

    private static <T> Registry<T> add(Registry<T> r) {
        BY_KEY.put(r.key(), r);
        return r;
    }

    /** Stand-in: the built-in registry with that key, or null for data-driven registries (see RegistryAccess). */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.get(key);
    }
}
