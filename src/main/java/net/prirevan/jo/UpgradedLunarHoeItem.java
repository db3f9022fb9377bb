/*
 * A hoe whose right-click tills a square of grass, dirt or dirt path around the clicked block, and
 * whose left-click breaks a square of blocks the hoe is a correct tool for. Both effects run only
 * on the server and are skipped while the player sneaks. useOn lets the vanilla hoe handle the
 * clicked block first and widens the action only when that succeeded. mineBlock runs after the
 * vanilla break and sets a per-thread flag, so the nested destroyBlock calls that come back into
 * mineBlock don't expand again. Both share raio; for raio 1 the square is 3x3, eight blocks
 * besides the centre.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * ════════════════════════════════════════════════════════════
 * UPGRADED LUNAR HOE — Enxada Lunar com Habilidades Automáticas
 * ════════════════════════════════════════════════════════════
 * Enxada avançada que ara a terra em área e quebra
 * blocos em área.
 *
 * Lavra um terreno de (2*raio+1)x(2*raio+1) ao criar plantação.
 *
 * Pressione Shift/Agachar enquanto cria plantação para lavrar
 * apenas o bloco original.
 */
public class UpgradedLunarHoeItem extends HoeItem {

    // Evita recursão quando destroyBlock() volta a chamar mineBlock()
    private static final ThreadLocal<Boolean> QUEBRANDO_EM_AREA = ThreadLocal.withInitial(() -> false);

    // Raio de plantação/corte
    private final int raio;

    public UpgradedLunarHoeItem(Tier tier, int raio, Properties properties) {
        super(tier, properties);
        this.raio = raio;
    }

    /**
     * The area is tilled only when the vanilla result consumes the action, so a click on a block
     * the hoe can't till does nothing extra.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Delega ao comportamento vanilla para lavrar o bloco original clicado
        InteractionResult result = super.useOn(context);

        // Se foi um sucesso, lavrar a área em volta
        if (result.consumesAction() && player != null && !player.isShiftKeyDown() && !level.isClientSide) {
            // Offsets stay in the horizontal plane at the clicked block's height; raio 2 visits 25
            // positions and skips the centre, leaving 24 candidates.
            for (int x = -raio; x <= raio; x++) {
                for (int z = -raio; z <= raio; z++) {
                    if (x == 0 && z == 0)
                        continue;

                    BlockPos alvoPos = pos.offset(x, 0, z);
                    BlockState alvoState = level.getBlockState(alvoPos);
                    BlockPos cima = alvoPos.above();

                    // Verificar se o alvo é lavrável (grama, terra ou caminho de terra) e
                    // se está vazio acima
                    if (level.getBlockState(cima).isAir() &&
                            (alvoState.is(Blocks.GRASS_BLOCK) || alvoState.is(Blocks.DIRT)
                                    || alvoState.is(Blocks.DIRT_PATH))) {

                        // Checked before each conversion, so once the hoe breaks mid-loop no
                        // further blocks are turned into farmland.
                        if (stack.isEmpty()) {
                            return result;
                        }

                        // Mudar o bloco alvo para farmland
                        level.setBlock(alvoPos, Blocks.FARMLAND.defaultBlockState(), 11);

                        // Consumir 1 ponto de durabilidade por bloco lavrado
                        if (player instanceof ServerPlayer serverPlayer) {
                            // One durability point per extra block; the empty callback adds
                            // nothing on breakage, and the emptied stack is caught by the check
                            // above.
                            stack.hurtAndBreak(1, serverPlayer.serverLevel(), serverPlayer, item -> {
                            });
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        boolean quebrou = super.mineBlock(stack, level, state, pos, miner);

        // The flag is true while this method's own area loop runs, so the inner destroyBlock calls
        // return the plain vanilla result.
        if (level.isClientSide || !(miner instanceof ServerPlayer player) || QUEBRANDO_EM_AREA.get()) {
            return quebrou;
        }

        if (player.isShiftKeyDown()) {
            return quebrou;
        }

        // The finally block resets the flag even if a destroyBlock call throws, otherwise every
        // later break on this thread would skip the area effect.
        try {
            QUEBRANDO_EM_AREA.set(true);

            // Quebrar os blocos adequados à enxada em área
            Direction direcao = player.getDirection();
            float inclinacao = player.getXRot();
            // A pitch steeper than 60 degrees up or down means the player faces floor or ceiling,
            // so the square lies flat.
            boolean olhouCimaOuBaixo = inclinacao > 60.0f || inclinacao < -60.0f;

            for (int x = -raio; x <= raio; x++) {
                for (int y = -raio; y <= raio; y++) {
                    if (x == 0 && y == 0)
                        continue;

                    BlockPos alvoPos;
                    if (olhouCimaOuBaixo) {
                        alvoPos = pos.offset(x, 0, y);
                    } else if (direcao.getAxis() == Direction.Axis.X) {
                        alvoPos = pos.offset(0, y, x);
                    } else {
                        alvoPos = pos.offset(x, y, 0);
                    }

                    BlockState alvoState = level.getBlockState(alvoPos);
                    // Only blocks this hoe drops items from are broken; a negative destroy speed
                    // marks unbreakable blocks, which are left alone.
                    if (stack.isCorrectToolForDrops(alvoState) && alvoState.getDestroySpeed(level, alvoPos) >= 0.0f) {
                        player.gameMode.destroyBlock(alvoPos);

                        if (stack.isEmpty()) {
                            break;
                        }
                    }
                }
            }
        } finally {
            QUEBRANDO_EM_AREA.set(false);
        }

        return quebrou;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents,
            TooltipFlag tooltipFlag) {
        // The side length is 2*raio+1, so raio 2 shows "5x5".
        int tamanho = raio * 2 + 1;
        tooltipComponents
                .add(Component.literal("§6⚡ Habilidade: §eArar e Colher em Área " + tamanho + "x" + tamanho));
        tooltipComponents.add(Component
                .literal("§7(Botão Direito: Ara plantação | Botão Esquerdo: Colhe folhas/feno)"));
        tooltipComponents.add(Component.literal("§7(Agache para usar apenas 1 bloco)"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
