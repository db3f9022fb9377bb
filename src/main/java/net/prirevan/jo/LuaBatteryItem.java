package net.prirevan.jo;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Bateria recarregável de energia.
 *
 * A bateria usa o sistema de durabilidade do Minecraft para acumular carga elétrica:
 * - Durabilidade máxima  = capacidade em "Unidades de Energia Lunar" (EU)
 * - Durabilidade atual   = energia restante (dano inverso: dano = capacidade - carga)
 *
 * Barra de durabilidade activa: verde → amarelo → vermelho conforme descarga.
 */
public class LuaBatteryItem extends Item {

    /** Capacidade padrão de bateria: 1200 EU */
    public static final int CAPACIDADE_PADRAO = 1200;

    /** Capacidade máxima da bateria: 1200 EU */
    public static final int CAPACIDADE_MAXIMA = 1200;

    /**
     * Stored separately from the stack; the static helpers below read capacity from the stack's
     * max damage and never from this field.
     */
    private final int capacidadeMaxima;

    public LuaBatteryItem(int capacidade, Properties properties) {
        // A durabilidade máxima É a capacidade de energia da bateria
        super(properties.durability(capacidade));
        this.capacidadeMaxima = capacidade;
    }

    /** Construtor padrão com capacidade 1200 EU */
    public LuaBatteryItem(Properties properties) {
        this(CAPACIDADE_PADRAO, properties);
    }

    public int getCapacidadeMaxima() {
        return capacidadeMaxima;
    }

    /**
     * Retorna a carga atual em "Unidades de Energia Lunar" (EU).
     */
    public static int getCarga(ItemStack stack) {
        // Charge is max damage minus damage, floored at 0. For example, capacity 1200 with damage
        // 300 gives 900 EU.
        return Math.max(0, stack.getMaxDamage() - stack.getDamageValue());
    }

    /**
     * Define a carga diretamente, capped na capacidade máxima.
     */
    public static void setCarga(ItemStack stack, int carga) {
        // Charge above capacity is capped, so damage never drops below 0. Setting 1500 on a 1200
        // battery gives damage 0, which is a full charge.
        int dano = stack.getMaxDamage() - Math.min(carga, stack.getMaxDamage());
        stack.setDamageValue(Math.max(0, dano));
    }

    /**
     * Descarrega a bateria em 'quantidade' unidades de energia.
     * @return true se a bateria ainda tinha alguma carga
     */
    public static boolean descarregar(ItemStack stack, int quantidade) {
        int cargaAtual = getCarga(stack);
        // An empty battery returns false and the stack is left alone. A drain larger than the
        // remaining charge still returns true and empties it: 5 EU left minus 20 ends at 0.
        if (cargaAtual <= 0) return false;
        setCarga(stack, Math.max(0, cargaAtual - quantidade));
        return true;
    }

    /**
     * Recarrega a bateria em 'quantidade' unidades de energia, sem exceder a capacidade máxima.
     */
    public static boolean recarregar(ItemStack stack, int quantidade) {
        int cargaAtual = getCarga(stack);
        int max = stack.getMaxDamage();
        // A full battery returns false, so callers can tell that no energy was taken in. Overshoot
        // is clamped, so 1190 plus 50 ends at 1200.
        if (cargaAtual >= max) return false;
        setCarga(stack, Math.min(max, cargaAtual + quantidade));
        return true;
    }

    /** Mostra a barra de durabilidade/carga no inventário */
    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar appears only when there is some damage, so a full battery shows no bar.
        return stack.isDamaged();
    }

    /**
     * Largura da barra de carga, proporcional à energia restante.
     */
    @Override
    public int getBarWidth(ItemStack stack) {
        // Maps charge onto the 13-pixel bar. For example, 600 of 1200 gives 6.5, which rounds to
        // 7.
        return Math.round(13.0F * getCarga(stack) / stack.getMaxDamage());
    }

    /**
     * Cor da barra de carga: verde (>50%) / laranja (20-50%) / vermelho (<20%).
     */
    @Override
    public int getBarColor(ItemStack stack) {
        // The thresholds are strict: exactly 50% is orange and exactly 20% is red.
        float pct = (float) getCarga(stack) / stack.getMaxDamage();
        if (pct > 0.5f) return 0x00_FF88;        // Verde ciano Lua
        if (pct > 0.2f) return 0xFF_A800;        // Laranja
        return 0xFF_2222;                         // Vermelho
    }

    /**
     * Adiciona informação de carga no tooltip do item no inventário.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        int carga = getCarga(stack);
        int max   = stack.getMaxDamage();
        // The percentage is truncated, so 599 of 1200 shows as 49%.
        int pct   = (int) ((float) carga / max * 100);

        String cor = pct > 50 ? "§a" : pct > 20 ? "§e" : "§c";
        tooltipComponents.add(Component.literal(
                "§7Energia: " + cor + carga + " §7/ §b" + max + " §7EU (" + cor + pct + "%§7)"));
        tooltipComponents.add(Component.literal("§8Recarregável na Estação de Carga Lunar."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
