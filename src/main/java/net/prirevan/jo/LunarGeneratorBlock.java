package net.prirevan.jo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Bloco do Gerador Lunar. A lógica fica em LunarGeneratorBlockEntity; o bloco cria a entidade, liga
 * o tick do servidor, abre o menu e derruba a bateria do slot quando é quebrado.
 */
public class LunarGeneratorBlock extends Block implements EntityBlock {

    /**
     * True at night under open sky. LunarGeneratorBlockEntity.serverTick writes it only when it
     * changes.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public LunarGeneratorBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LunarGeneratorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Só o servidor gera energia; o cliente vê o buffer pela sincronização do menu.
        if (level.isClientSide || type != LuaAI.LUNAR_GENERATOR_BE.get()) return null;
        return (lvl, pos, st, be) -> LunarGeneratorBlockEntity.serverTick(lvl, pos, st, (LunarGeneratorBlockEntity) be);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof LunarGeneratorBlockEntity maquina) {
            serverPlayer.openMenu(maquina);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A troca de ACTIVE mantém o mesmo bloco, então só uma remoção de verdade derruba os itens.
        if (!level.isClientSide && !state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof LunarGeneratorBlockEntity maquina) {
            for (int i = 0; i < maquina.getContainerSize(); i++) {
                ItemStack stack = maquina.removeItemNoUpdate(i);
                if (!stack.isEmpty()) {
                    level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
