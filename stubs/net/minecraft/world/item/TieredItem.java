// Stand-in for Minecraft's TieredItem: an item made of a tool material.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        // A durability given in the properties is kept; otherwise the tier's uses apply.
        super(properties.components.containsKey(DataComponents.MAX_DAMAGE) ? properties : properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() { return tier; }

    @Override
    public int getEnchantmentValue() { return tier.getEnchantmentValue(); }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return tier.getRepairIngredient().test(repair); }
}
