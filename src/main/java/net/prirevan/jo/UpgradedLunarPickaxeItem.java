package net.prirevan.jo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class UpgradedLunarPickaxeItem extends PickaxeItem {

    /**
     * Set while the area loop runs. destroyBlock on a neighbour goes back through mineBlock with
     * this same stack, and the flag makes those nested calls do only the vanilla part instead of
     * starting another area.
     */
    private static final ThreadLocal<Boolean> MINANDO_EM_AREA = ThreadLocal.withInitial(() -> false);

    private final int raio;

    public UpgradedLunarPickaxeItem(Tier tier, int raio, Properties properties) {
        super(tier, properties);
        this.raio = raio;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // The vanilla call runs first and for every block, nested ones included, so each block
        // broken costs its own durability.
        boolean quebrou = super.mineBlock(stack, level, state, pos, miner);

        // gameMode.destroyBlock exists only on the server player, so the area part never runs on
        // the client.
        if (!level.isClientSide && miner instanceof ServerPlayer player) {
            if (!MINANDO_EM_AREA.get()) {
                // Se o jogador agachar (isShiftKeyDown), ele quer quebrar um bloco só!
                if (player.isShiftKeyDown()) {
                    return quebrou;
                }

                try {
                    MINANDO_EM_AREA.set(true);

                    Direction direcao = player.getDirection(); 
                    float inclinacao = player.getXRot(); // Ângulo de olhar (-90 pra cima, 90 pra baixo)
                    // A pitch beyond 60 degrees either way counts as looking at floor or ceiling,
                    // and the square lies flat.
                    boolean olhouCimaOuBaixo = inclinacao > 60.0F || inclinacao < -60.0F;

                    // raio 1 gives offsets -1..1 on both axes, a 3x3 square of 8 neighbours plus
                    // the centre.
                    for (int x = -this.raio; x <= this.raio; x++) {
                        for (int y = -this.raio; y <= this.raio; y++) {
                            // The centre was already broken by the call that got us here.
                            if (x == 0 && y == 0) continue;

                            BlockPos alvoPos;

                            // Lógica dinâmica de pontos baseada no seu olhar!
                            if (olhouCimaOuBaixo) {
                                // Olhando pra baixo (chão) ou pra cima (teto): Quebra no plano X/Z
                                alvoPos = pos.offset(x, 0, y);
                            } else if (direcao.getAxis() == Direction.Axis.X) {
                                // Olhando pra Leste/Oeste: Quebra no plano Y/Z
                                alvoPos = pos.offset(0, y, x);
                            } else {
                                // Olhando pra Norte/Sul: Quebra no plano X/Y
                                alvoPos = pos.offset(x, y, 0);
                            }

                            BlockState alvoState = level.getBlockState(alvoPos);

                            // IMPORTANTE: Garante que ele só quebre blocos compatíveis e que não sejam inquebráveis
                            if (stack.isCorrectToolForDrops(alvoState) && alvoState.getDestroySpeed(level, alvoPos) >= 0.0F) {
                                player.gameMode.destroyBlock(alvoPos);
                                
                                // Se a picareta romper, interrompe a linha atual
                                if (stack.isEmpty()) break;
                            }
                        }
                    }
                } finally {
                    // Reset in finally so an exception cannot leave area mining switched off on
                    // this thread.
                    MINANDO_EM_AREA.set(false);
                }
            }
        }

        return quebrou;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Side length from the radius, e.g. raio 2 shows 5x5.
        int tamanho = this.raio * 2 + 1;
        tooltipComponents.add(Component.literal("§6⚡ Habilidade: §eMineração em Área " + tamanho + "x" + tamanho));
        tooltipComponents.add(Component.literal("§7(Agache para minerar apenas 1 bloco)"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
