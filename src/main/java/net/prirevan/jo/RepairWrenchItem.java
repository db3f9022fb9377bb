/*
 * Defines a single-stack wrench item whose durability counts repair uses and whose tier sets how
 * much durability each repair spends. The tooltip turns the remaining durability into a count of
 * whole repairs and adds a line that depends on the tier.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Chave de Fenda de Reparo.
 * Atua como um item consumível de manutenção utilizado na Bancada de Reparos.
 * Cada tier tem uma capacidade máxima de durabilidade (consertos disponíveis) e um custo por reparo.
 */
public class RepairWrenchItem extends Item {
    private final int tier;
    private final int custoPorReparo;

    public RepairWrenchItem(int tier, int durabilidade, Properties properties) {
        // Default cost per repair by tier: tier 1 spends 6, tier 2 spends 4, and any other tier
        // value spends 2.
        this(tier, durabilidade, tier == 1 ? 6 : (tier == 2 ? 4 : 2), properties);
    }

    public RepairWrenchItem(int tier, int durabilidade, int custoPorReparo, Properties properties) {
        super(properties.durability(durabilidade).stacksTo(1));
        this.tier = tier;
        this.custoPorReparo = custoPorReparo;
    }

    public int getTier() {
        return tier;
    }

    public int getCustoPorReparo() {
        return custoPorReparo;
    }

    // Impede o encantamento
    @Override
    public boolean isEnchantable(ItemStack stack) {
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        int restantes = stack.getMaxDamage() - stack.getDamageValue();
        int max = stack.getMaxDamage();
        // Integer division drops partial repairs: with 25 durability left and a cost of 6, the
        // tooltip shows 4 repairs.
        int reparosPossiveis = restantes / custoPorReparo;
        
        tooltipComponents.add(Component.literal("§7Durabilidade: §b" + restantes + " §7/ §b" + max + " §8(Gasta " + custoPorReparo + " por reparo)"));
        tooltipComponents.add(Component.literal("§aConsertos restantes: §e" + reparosPossiveis + " vezes"));
        
        if (tier == 1) {
            tooltipComponents.add(Component.literal("§f🔧 Manutenção Básica de Pets"));
        } else if (tier == 2) {
            tooltipComponents.add(Component.literal("§e🔧 Manutenção Otimizada de Pets §7(+Eficiência)"));
        } else {
            // Every tier other than 1 and 2 lands here, matching the cost-2 default of the short
            // constructor.
            tooltipComponents.add(Component.literal("§b🔧 Manutenção de Alta Tecnologia §7(Máxima Durabilidade)"));
        }
        
        tooltipComponents.add(Component.literal("§7Junte na bancada com a cápsula quebrada do pet."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
