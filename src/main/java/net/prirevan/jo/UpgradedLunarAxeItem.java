package net.prirevan.jo;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * ════════════════════════════════════════════════════════════
 * UPGRADED LUNAR AXE — Machado Lunar com Habilidades Especiais
 * ════════════════════════════════════════════════════════════
 * Machado avançado que executa efeitos automáticos especiais
 * ao quebrar blocos.
 *
 * ── MODOS ────────────────────────────────────────────────────
 * Área: corta uma área de (2*raio+1)x(2*raio+1) ao quebrar
 * Árvore inteira: derruba todos os troncos conectados de uma só vez
 *
 * Pressione Shift/Agachar enquanto quebra para cortar apenas
 * o bloco único.
 */
public class UpgradedLunarAxeItem extends AxeItem {

    // Evita recursão quando destroyBlock() volta a chamar mineBlock()
    private static final ThreadLocal<Boolean> CORTANDO = ThreadLocal.withInitial(() -> false);

    // Raio de área de corte
    private final int raio;
    // Se verdadeiro, derruba a árvore inteira
    private final boolean derrubaArvoreToda;

    /**
     * raio sets the side length to 2*raio+1; for example, 1 gives 3x3 and 2 gives 5x5.
     * derrubaArvoreToda switches the item from area mode to tree mode.
     */
    public UpgradedLunarAxeItem(Tier tier, int raio, boolean derrubaArvoreToda, Properties properties) {
        super(tier, properties);
        this.raio = raio;
        this.derrubaArvoreToda = derrubaArvoreToda;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Super runs first, even in the nested calls made by destroyBlock, so every extra block
        // broken also wears the axe.
        boolean quebrou = super.mineBlock(stack, level, state, pos, miner);

        // Only a server player has gameMode for breaking blocks. A nested call made while CORTANDO
        // is set returns here.
        if (level.isClientSide || !(miner instanceof ServerPlayer player) || CORTANDO.get()) {
            return quebrou;
        }

        // Ignorar se o agachar (Shift) estiver ativado
        if (player.isShiftKeyDown()) {
            return quebrou;
        }

        try {
            CORTANDO.set(true);

            if (derrubaArvoreToda) {
                // Destruir todos os troncos conectados
                if (state.is(BlockTags.LOGS)) {
                    derrubarArvoreInteira(level, pos, player, stack);
                }
            } else {
                // Cortar área quadrada em volta do bloco
                Direction direcao = player.getDirection();
                float inclinacao = player.getXRot();
                // A pitch beyond ±60 degrees counts as looking at the floor or ceiling, so the
                // square lies flat. Otherwise it stands upright, facing the player.
                boolean olhouCimaOuBaixo = inclinacao > 60.0f || inclinacao < -60.0f;

                for (int x = -raio; x <= raio; x++) {
                    for (int y = -raio; y <= raio; y++) {
                        if (x == 0 && y == 0)
                            continue;

                        BlockPos alvoPos;
                        if (olhouCimaOuBaixo) {
                            // Olhando para o chão ou teto: área horizontal
                            alvoPos = pos.offset(x, 0, y);
                        } else if (direcao.getAxis() == Direction.Axis.X) {
                            // Jogador olhando para o Leste/Oeste (ao longo da linha X)
                            // Área nos eixos Y (para cima/para baixo) e Z (lateral)
                            alvoPos = pos.offset(0, y, x);
                        } else {
                            // Jogador olhando para o Norte/Sul (ao longo da linha Z)
                            // Área nos eixos Y (para cima/para baixo) e X (lateral)
                            alvoPos = pos.offset(x, y, 0);
                        }

                        BlockState alvoState = level.getBlockState(alvoPos);
                        // Unbreakable blocks report a negative destroy speed and are skipped. So
                        // are blocks this axe would not drop.
                        if (stack.isCorrectToolForDrops(alvoState) && alvoState.getDestroySpeed(level, alvoPos) >= 0.0f) {
                            player.gameMode.destroyBlock(alvoPos);

                            // Se o machado quebrou, paramos de destruir blocos
                            if (stack.isEmpty()) {
                                break;
                            }
                        }
                    }
                }
            }
        } finally {
            // The reset happens in finally, so an exception during breaking cannot leave the guard
            // set and turn off the ability for this thread.
            CORTANDO.set(false);
        }

        return quebrou;
    }

    /**
     * Derruba a árvore inteira usando BFS (Busca em Largura).
     */
    private void derrubarArvoreInteira(Level level, BlockPos inicio, ServerPlayer player, ItemStack stack) {
        Set<BlockPos> visitados = new HashSet<>();
        Queue<BlockPos> fila = new ArrayDeque<>();
        // The start block goes into visitados first so the search never breaks it again.
        fila.add(inicio);
        visitados.add(inicio);

        // Limite de blocos quebrados de uma vez
        int maxBlocos = 250;
        int blocosQuebrados = 0;

        // The cap is checked only between queue entries. One entry can break up to 26 neighbours,
        // so the total can reach 249 + 26 = 275.
        while (!fila.isEmpty() && blocosQuebrados < maxBlocos) {
            BlockPos atual = fila.poll();

            // Verificar os 26 vizinhos, incluindo diagonais
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0)
                            continue;

                        BlockPos vizinho = atual.offset(x, y, z);
                        if (!visitados.contains(vizinho)) {
                            BlockState vizinhoState = level.getBlockState(vizinho);
                            // Only logs enter the queue, so the search spreads through touching
                            // logs, diagonals included, and stops at any other block.
                            if (vizinhoState.is(BlockTags.LOGS)) {
                                visitados.add(vizinho);
                                fila.add(vizinho);

                                // Quebra o bloco como se fosse o jogador
                                player.gameMode.destroyBlock(vizinho);
                                blocosQuebrados++;

                                // destroyBlock wears the stack, and an empty stack means the axe
                                // broke mid-search.
                                if (stack.isEmpty()) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents,
            TooltipFlag tooltipFlag) {
        if (derrubaArvoreToda) {
            tooltipComponents
                    .add(Component.literal("§6⚡ Habilidade: §eDesmatador Cósmico"));
            tooltipComponents.add(Component.literal("§7(Derruba a árvore inteira de uma só vez!)"));
        } else {
            // For example, raio = 2 shows "5x5".
            int tamanho = raio * 2 + 1;
            tooltipComponents
                    .add(Component.literal("§6⚡ Habilidade: §eCorte em Área " + tamanho + "x" + tamanho));
        }
        tooltipComponents.add(Component.literal("§7(Agache para cortar apenas 1 bloco)"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
