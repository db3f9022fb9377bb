package net.prirevan.jo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class UpgradedLunarShovelItem extends ShovelItem {

    /**
     * Recursion guard: neighbours broken through gameMode.destroyBlock call mineBlock again with
     * this stack, and while this is set those calls stop after the vanilla part.
     */
    private static final ThreadLocal<Boolean> ESCAVANDO_EM_AREA = ThreadLocal.withInitial(() -> false);

    private final int raio;

    public UpgradedLunarShovelItem(Tier tier, int raio, Properties properties) {
        super(tier, properties);
        this.raio = raio;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Runs before the area logic and on every nested call, so every extra block also wears the
        // shovel.
        boolean quebrou = super.mineBlock(stack, level, state, pos, miner);

        // Only the server breaks the extra blocks. The client sees them through normal block
        // updates.
        if (!level.isClientSide && miner instanceof ServerPlayer player) {
            if (!ESCAVANDO_EM_AREA.get()) {
                
                // Se o jogador agachar (isShiftKeyDown), ele quer escavar um bloco só
                if (player.isShiftKeyDown()) {
                    return quebrou;
                }

                try {
                    // Set before any destroyBlock call. Setting it after would let the first
                    // neighbour start its own area.
                    ESCAVANDO_EM_AREA.set(true);

                    Direction direcao = player.getDirection(); 
                    float inclinacao = player.getXRot(); 
                    // Past 60 degrees up or down the square is horizontal. Otherwise it is a wall
                    // facing the player's horizontal direction.
                    boolean olhouCimaOuBaixo = inclinacao > 60.0F || inclinacao < -60.0F;

                    // raio 2 covers -2..2 on both axes: 25 positions, 24 after skipping the
                    // centre.
                    for (int x = -this.raio; x <= this.raio; x++) {
                        for (int y = -this.raio; y <= this.raio; y++) {
                            // Pula o bloco central que o próprio vanilla já quebrou por padrão
                            if (x == 0 && y == 0) continue;

                            BlockPos alvoPos;

                            // Lógica dinâmica de plano baseada no olhar
                            if (olhouCimaOuBaixo) {
                                // Olhando pra cima ou baixo: quebra chão/teto formando um quadrado no plano X/Z
                                alvoPos = pos.offset(x, 0, y);
                            } else if (direcao.getAxis() == Direction.Axis.X) {
                                // Olhando pra Leste/Oeste: quebra formando parede no plano Y/Z
                                alvoPos = pos.offset(0, y, x);
                            } else {
                                // Olhando pra Norte/Sul: quebra formando parede no plano X/Y
                                alvoPos = pos.offset(x, y, 0);
                            }

                            BlockState alvoState = level.getBlockState(alvoPos);

                            // Garante que a pá suporte escavar o bloco e que ele não seja inquebrável
                            if (stack.isCorrectToolForDrops(alvoState) && alvoState.getDestroySpeed(level, alvoPos) >= 0.0F) {
                                // Quebra o bloco como se o próprio jogador o tivesse quebrado
                                player.gameMode.destroyBlock(alvoPos);

                                // Interrompe a linha atual caso a pá se quebre durante o loop
                                if (stack.isEmpty()) break;
                            }
                        }
                    }
                } finally {
                    // In finally so an exception cannot leave the flag true and block area digging
                    // on this thread.
                    ESCAVANDO_EM_AREA.set(false);
                }
            }
        }

        return quebrou;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // raio 1 gives 3, shown as "3x3".
        int tamanho = this.raio * 2 + 1;
        tooltipComponents.add(Component.literal("§6⚡ Habilidade: §eEscavação em Área " + tamanho + "x" + tamanho));
        tooltipComponents.add(Component.literal("§7(Agache para escavar apenas 1 bloco)"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
