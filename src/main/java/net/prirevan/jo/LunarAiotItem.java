/*
 * A multi-purpose digging tool whose tier speed applies to pickaxe, axe, shovel and hoe blocks,
 * logs, leaves and cobweb. On a server-side break, mineBlock spends one durability point and then,
 * unless the player sneaks, either fells a connected cluster of logs and leaves (tree mode) or
 * breaks a square around the hit block (raio above 0). A thread-local flag marks those follow-up
 * breaks, so nested mineBlock calls return at once. Right-clicking soil tills a square to
 * farmland, or makes one path block when sneaking. Durability stops one point short of breaking,
 * which disables the tool until it is repaired.
 */
package net.prirevan.jo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class LunarAiotItem extends DiggerItem {

    /**
     * Set only inside mineBlock's try block and cleared in its finally, so it is true on this
     * thread only while an area or tree break runs.
     */
    private static final ThreadLocal<Boolean> QUEBRANDO_EM_AREA = ThreadLocal.withInitial(() -> false);
    private final Tier tier;
    /**
     * Half-width of the square: 0 means no area breaking, 1 gives 3x3, and 2 gives 5x5.
     */
    private final int raio;
    private final boolean derrubaArvoreToda;

    public LunarAiotItem(Tier tier, int raio, boolean derrubaArvoreToda, Properties properties) {
        super(tier, BlockTags.MINEABLE_WITH_PICKAXE, properties);
        this.tier = tier;
        this.raio = raio;
        this.derrubaArvoreToda = derrubaArvoreToda;
    }

    @Override
    public int getEnchantmentValue() {
        return this.tier.getEnchantmentValue();
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // A disabled tool cannot be enchanted until it is repaired.
        return !isQuebrada(stack);
    }

    public static boolean isQuebrada(ItemStack stack) {
        // The tool counts as disabled once damage reaches max minus 1, so the stack keeps one
        // point and is never destroyed; with a max of 100, damage 99 is disabled.
        return stack.isDamageableItem() && stack.getDamageValue() >= stack.getMaxDamage() - 1;
    }

    public static void gastarDurabilidadeSegura(ItemStack stack, ServerPlayer player) {
        if (!stack.isDamageableItem() || isQuebrada(stack)) return;

        // Damage is set directly. With a max of 100, damage 97 becomes 98, while damage 98 goes to
        // 99, the disabled value, with a break sound and a chat warning.
        if (stack.getDamageValue() + 1 >= stack.getMaxDamage() - 1) {
            stack.setDamageValue(stack.getMaxDamage() - 1);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    net.minecraft.sounds.SoundEvents.ITEM_BREAK,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.8f);
            player.sendSystemMessage(Component.literal("§c⚠️ Sua " + stack.getHoverName().getString() + " foi INUTILIZADA! Repare-a na bancada para reativar."));
        } else {
            stack.setDamageValue(stack.getDamageValue() + 1);
        }
    }

    public boolean podeMinerar(BlockState state) {
        return state.is(BlockTags.MINEABLE_WITH_PICKAXE) ||
                state.is(BlockTags.MINEABLE_WITH_AXE) ||
                state.is(BlockTags.MINEABLE_WITH_SHOVEL) ||
                state.is(BlockTags.MINEABLE_WITH_HOE) ||
                state.is(BlockTags.LOGS) ||
                state.is(BlockTags.LEAVES) ||
                state.is(Blocks.COBWEB);
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // A disabled tool digs at the plain speed of 1.0.
        if (isQuebrada(stack)) return 1.0F;
        if (podeMinerar(state)) return this.tier.getSpeed();
        return 1.0F;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Nested calls during an area or tree break return at once, spending no durability and
        // starting no new cascade.
        if (QUEBRANDO_EM_AREA.get()) return true;
        if (isQuebrada(stack)) return false;

        if (!level.isClientSide && miner instanceof ServerPlayer player) {
            gastarDurabilidadeSegura(stack, player);

            // Sneaking limits the break to the single block, and so does the hit that just
            // disabled the tool.
            if (player.isShiftKeyDown() || isQuebrada(stack)) return true;

            try {
                QUEBRANDO_EM_AREA.set(true);
                // For logs and leaves, tree mode wins over area mode; a tree-mode tool breaking
                // other blocks falls back to the area break when raio is above 0.
                if (this.derrubaArvoreToda && (state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES))) {
                    derrubarArvoreInteira(level, pos, player);
                } else if (this.raio > 0) {
                    quebrarBlocosEmArea(level, pos, player);
                }
            } finally {
                QUEBRANDO_EM_AREA.set(false);
            }
        }
        return true;
    }

    private void quebrarBlocosEmArea(Level level, BlockPos posCentral, ServerPlayer player) {
        // A 6-block ray that ignores fluids finds the face that was hit, and the square is laid in
        // that face's plane.
        HitResult hit = player.pick(6.0D, 0.0F, false);
        Direction face = Direction.UP;
        if (hit instanceof BlockHitResult bhr) {
            face = bhr.getDirection();
        } else {
            // Without a block hit, a pitch above 40 (looking down) or below -40 (looking up) picks
            // a horizontal plane; otherwise the plane is vertical and faces the player.
            float pitch = player.getXRot();
            if (pitch > 40.0F) face = Direction.UP;
            else if (pitch < -40.0F) face = Direction.DOWN;
            else face = player.getDirection().getOpposite();
        }

        Direction.Axis axis = face.getAxis();

        for (int a = -this.raio; a <= this.raio; a++) {
            for (int b = -this.raio; b <= this.raio; b++) {
                if (a == 0 && b == 0) continue;

                BlockPos alvoPos;
                // The Y axis spans x and z, the X axis spans y and z, and the Z axis spans x and
                // y; with raio 1 this gives the 8 blocks around the skipped centre.
                if (axis == Direction.Axis.Y) {
                    alvoPos = posCentral.offset(a, 0, b);
                } else if (axis == Direction.Axis.X) {
                    alvoPos = posCentral.offset(0, b, a);
                } else {
                    alvoPos = posCentral.offset(a, b, 0);
                }

                BlockState alvoState = level.getBlockState(alvoPos);
                // Skips air, blocks this tool cannot mine, and unbreakable blocks, whose destroy
                // speed is negative; destroyBlock drops their items.
                if (!alvoState.isAir() && podeMinerar(alvoState) && alvoState.getDestroySpeed(level, alvoPos) >= 0.0F) {
                    level.destroyBlock(alvoPos, true, player);
                }
            }
        }
    }

    private void derrubarArvoreInteira(Level level, BlockPos inicio, ServerPlayer player) {
        // Breadth-first search over all 26 neighbours that collects logs and leaves; the start is
        // marked visited, but only the blocks found around it go on the destroy list.
        Set<BlockPos> visitados = new HashSet<>();
        Queue<BlockPos> fila = new ArrayDeque<>();
        List<BlockPos> blocosParaDestruir = new ArrayList<>();

        fila.add(inicio);
        visitados.add(inicio);

        int maxBlocos = 400;

        // The 400 cap is checked before each expansion, so the last expansion can push the list up
        // to 26 past it.
        while (!fila.isEmpty() && blocosParaDestruir.size() < maxBlocos) {
            BlockPos atual = fila.poll();
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        BlockPos vizinho = atual.offset(x, y, z);
                        if (visitados.add(vizinho)) {
                            BlockState vizinhoState = level.getBlockState(vizinho);
                            if (vizinhoState.is(BlockTags.LOGS) || vizinhoState.is(BlockTags.LEAVES)) {
                                fila.add(vizinho);
                                blocosParaDestruir.add(vizinho);
                            }
                        }
                    }
                }
            }
        }

        // Blocks are destroyed only after the search ends, so removing them cannot change which
        // neighbours are found.
        for (BlockPos posAlvo : blocosParaDestruir) {
            level.destroyBlock(posAlvo, true, player);
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        if (isQuebrada(stack)) return InteractionResult.FAIL;

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        BlockState state = level.getBlockState(pos);

        // Anything other than grass, dirt or path falls back to DiggerItem's own handling.
        if (!state.is(Blocks.GRASS_BLOCK) && !state.is(Blocks.DIRT) && !state.is(Blocks.DIRT_PATH)) {
            return super.useOn(context);
        }

        // Played on both sides with the player as source, so the client hears it locally and the
        // server plays it for others.
        level.playSound(player, pos, SoundEvents.HOE_TILL, SoundSource.BLOCKS, 1.0F, 1.0F);

        if (!level.isClientSide) {
            if (player != null && player.isShiftKeyDown()) {
                level.setBlock(pos, Blocks.DIRT_PATH.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
            } else {
                // Tills a (2r+1) square at the clicked height, e.g. 5x5 for raio 2, turning grass,
                // dirt or path that has air above into farmland.
                int r = Math.max(0, this.raio);
                for (int x = -r; x <= r; x++) {
                    for (int z = -r; z <= r; z++) {
                        BlockPos alvoPos = pos.offset(x, 0, z);
                        BlockState alvoState = level.getBlockState(alvoPos);
                        if (level.getBlockState(alvoPos.above()).isAir() && (alvoState.is(Blocks.GRASS_BLOCK) || alvoState.is(Blocks.DIRT) || alvoState.is(Blocks.DIRT_PATH))) {
                            level.setBlock(alvoPos, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
                        }
                    }
                }
            }
            // Costs one durability point per use, however many blocks were changed.
            if (player instanceof ServerPlayer serverPlayer) {
                gastarDurabilidadeSegura(stack, serverPlayer);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        if (isQuebrada(stack)) {
            tooltipComponents.add(Component.literal("§c§l⚠️ [INUTILIZADA / QUEBRADA]"));
            // The repair hint depends on raio alone: 0, 1, or anything larger.
            if (this.raio == 0) tooltipComponents.add(Component.literal("§7Repare na bancada com §bBarra de Ferro Lunar§7!"));
            else if (this.raio == 1) tooltipComponents.add(Component.literal("§7Repare na bancada com §eBarra de Ouro§7!"));
            else tooltipComponents.add(Component.literal("§7Repare na bancada com §bDiamante§7!"));
            super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
            return;
        }

        if (this.raio == 0) {
            tooltipComponents.add(Component.literal("§6⚡ Multi-Ferramenta Lunar (AIOT)"));
        } else if (this.derrubaArvoreToda) {
            tooltipComponents.add(Component.literal("§d🌌 AIOT Cósmica: §eÁrea 7x7 + Desmatador Total"));
        } else {
            // Side of the square from raio, e.g. raio 2 gives 5x5; the tree-mode line above uses
            // fixed text instead.
            int tamanho = (this.raio * 2) + 1;
            tooltipComponents.add(Component.literal("§6⚡ Multi-Ferramenta Lunar: §eÁrea " + tamanho + "x" + tamanho));
        }

        tooltipComponents.add(Component.literal("§7(Picareta + Machado + Pá + Enxada + Espada)"));
        tooltipComponents.add(Component.literal("§eBotão Direito: §7Ara a terra em área | §eShift: §7Usa 1 bloco só"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
