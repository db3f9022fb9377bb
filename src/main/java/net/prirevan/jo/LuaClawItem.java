package net.prirevan.jo;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Classe base para as garras da Lua.
 *
 * Cada instância tem um dano base, durabilidade e encantabilidade próprios.
 */
public class LuaClawItem extends Item {

    /**
     * This value is stored and returned by the getter only.
     */
    private final double attackDamage;
    private final int enchantability;

    // Garras da Lua: dano base, durabilidade, encantabilidade, propriedades
    public LuaClawItem(double attackDamage, int durability, int enchantability, Properties properties) {
        super(properties.durability(durability));
        this.attackDamage = attackDamage;
        this.enchantability = enchantability;
    }

    public double getAttackDamage() {
        return attackDamage;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantability;
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // This always returns true, whatever the stack's state.
        return true;
    }
}
