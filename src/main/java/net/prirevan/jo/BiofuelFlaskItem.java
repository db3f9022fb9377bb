package net.prirevan.jo;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeType;

import org.jetbrains.annotations.Nullable;

/**
 * Frasco de Biocombustível Sintético.
 *
 * Guarda de 0 a MAX_DOSES doses no componente CUSTOM_DATA ("Doses").
 * Também serve de combustível de fornalha.
 */
public class BiofuelFlaskItem extends Item {

    /** Total de doses no frasco */
    public static final int MAX_DOSES = 30;

    public BiofuelFlaskItem(Properties properties) {
        // Flasks stack to at most 8.
        super(properties.stacksTo(8));
    }

    // ======================== CRIAR FRASCO CHEIO ========================

    /** Cria um frasco cheio (30/30 doses) */
    public static ItemStack criarCheio(int count) {
        ItemStack stack = new ItemStack(LuaAI.BIOFUEL_FLASK.get(), count);
        // Goes through setDoses, so the stored value is clamped.
        setDoses(stack, MAX_DOSES);
        return stack;
    }

    // ======================== LEITURA/ESCRITA DE DOSES ========================

    public static int getDoses(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A stack without the "Doses" key reads as full (30). A flask made any other way than
        // criarCheio therefore counts as full.
        if (data != null && data.copyTag().contains("Doses")) {
            return data.copyTag().getInt("Doses");
        }
        // Frasco sem dados de doses = cheio por padrão
        return MAX_DOSES;
    }

    public static void setDoses(ItemStack stack, int doses) {
        // Clamps to 0..MAX_DOSES before storing. A value of 45 is stored as 30, and -3 as 0.
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putInt("Doses", Math.max(0, Math.min(MAX_DOSES, doses))));
    }

    // ======================== VISUAL (BARRA DE DURABILIDADE) ========================

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // A full flask shows no bar.
        return getDoses(stack) < MAX_DOSES;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar is 13 pixels wide at full. With 15 doses, round(13 * 15 / 30) = round(6.5) = 7.
        return Math.round(13.0F * getDoses(stack) / MAX_DOSES);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0xFF44; // Verde = combustível orgânico
    }

    // ======================== COMBUSTÍVEL DE FORNALHA ========================

    /** Queima por 2000 ticks na fornalha */
    @Override
    public int getBurnTime(ItemStack itemStack, @Nullable RecipeType<?> recipeType) {
        // Burn time is fixed and does not depend on the doses left or the recipe type. At 200
        // ticks per vanilla smelt, 2000 ticks smelt 10 items.
        return 2000;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
            List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        int doses = getDoses(stack);
        tooltipComponents.add(Component.literal("§a🧪 Biocombustível Sintético"));
        tooltipComponents.add(Component.literal("§7Doses restantes: §a" + doses + " §7/ §e" + MAX_DOSES));
        tooltipComponents.add(Component.literal("§8Regenera a bio-estrutura dos Cyber Pets"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
