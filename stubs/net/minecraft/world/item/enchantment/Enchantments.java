// Stand-in for Minecraft's Enchantments: the keys of the vanilla enchantments, plus their plain definitions.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft, where enchantments are data-driven registry entries loaded from data packs,
 * this stub builds each definition itself from only a display name and a maximum level and keeps
 * it in VANILLA.
 */
public final class Enchantments {
    /** Stand-in: the vanilla definitions a run puts into the level's ENCHANTMENT registry. */
    public static final Map<ResourceKey<Enchantment>, Enchantment> VANILLA = new LinkedHashMap<>();

    public static final ResourceKey<Enchantment> PROTECTION = key("protection", "Protection", 4);
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", "Sharpness", 5);
    public static final ResourceKey<Enchantment> LOOTING = key("looting", "Looting", 3);
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", "Efficiency", 5);
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch", "Silk Touch", 1);
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking", "Unbreaking", 3);
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune", "Fortune", 3);
    public static final ResourceKey<Enchantment> POWER = key("power", "Power", 5);
    public static final ResourceKey<Enchantment> FLAME = key("flame", "Flame", 1);
    public static final ResourceKey<Enchantment> INFINITY = key("infinity", "Infinity", 1);
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea", "Luck of the Sea", 3);
    public static final ResourceKey<Enchantment> LURE = key("lure", "Lure", 3);
    public static final ResourceKey<Enchantment> MENDING = key("mending", "Mending", 1);

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String id, String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(id));
        VANILLA.put(key, new Enchantment(Component.literal(name), maxLevel));
        return key;
    }
}
