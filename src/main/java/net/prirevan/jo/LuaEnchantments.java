/*
 * Declares resource keys in the "luaai" namespace for the mod's enchantments, and reads their
 * levels from item stacks. The keys only name registry entries. getNivel resolves each one through
 * the level's registry at call time, so an enchantment that is not registered reads as level 0
 * rather than failing.
 */
package net.prirevan.jo;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

public class LuaEnchantments {

    // --- Mods de Viagem e Exploração ---
    public static final ResourceKey<Enchantment> SONIC_RADAR = create("sonic_radar");
    public static final ResourceKey<Enchantment> THERMAL_SCANNER = create("thermal_scanner");
    public static final ResourceKey<Enchantment> OPTIC_SAVER = create("optic_saver");

    // --- Mods de Movimentação e Voo ---
    public static final ResourceKey<Enchantment> SHOULDER_FLIGHT = create("shoulder_flight");
    public static final ResourceKey<Enchantment> TURBO_THRUST = create("turbo_thrust");
    public static final ResourceKey<Enchantment> SILENT_FLIGHT = create("silent_flight");
    public static final ResourceKey<Enchantment> AERO_SAVER = create("aero_saver");

    // --- Mods de Armas e Combate ---
    public static final ResourceKey<Enchantment> CYBER_SLASH = create("cyber_slash");
    public static final ResourceKey<Enchantment> KINETIC_SHIELD = create("kinetic_shield");

    // --- Mods de Energia e Manutenção ---
    public static final ResourceKey<Enchantment> ENERGY_SIPHON = create("energy_siphon");
    public static final ResourceKey<Enchantment> LUNAR_MAGNET = create("lunar_magnet");
    public static final ResourceKey<Enchantment> NANO_REPAIR = create("nano_repair");

    /**
     * All keys share the "luaai" namespace, so the path given here must match the enchantment's
     * registered path.
     */
    private static ResourceKey<Enchantment> create(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("luaai", name));
    }

    /**
     * Retorna o nível de um encantamento num ItemStack, ou 0 se o item estiver vazio ou o nível for nulo.
     */
    public static int getNivel(Level level, ItemStack stack, ResourceKey<Enchantment> key) {
        // These early returns spare the registry lookup for empty hands and empty inventory slots.
        if (stack.isEmpty() || level == null) return 0;
        // Each step yields an empty Optional when the registry or the key is absent. The result
        // then falls through to 0, so callers can treat any positive value as "enchanted".
        return level.registryAccess()
                .lookup(Registries.ENCHANTMENT)
                .flatMap(reg -> reg.get(key))
                .map(stack::getEnchantmentLevel)
                .orElse(0);
    }
}
