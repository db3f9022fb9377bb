package net.prirevan.jo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Bloco da Estação de Carga Lunar. A lógica fica em ChargingStationBlockEntity; o bloco cria a
 * entidade, liga o tick do servidor e abre o painel de energia. A estação não guarda itens, então não
 * há nada a derrubar.
 */
public class ChargingStationBlock extends Block implements EntityBlock {

    public ChargingStationBlock(Properties properties) {
        super(properties);
        // ChargingStationBlockEntity.serverTick turns POWERED on while the station exports or unloads,
        // and only if the state has it.
        this.registerDefaultState(this.stateDefinition.any().setValue(BlockStateProperties.POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.POWERED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChargingStationBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Só o servidor carrega os pets e exporta energia; o cliente vê o buffer pela sincronização do menu.
        if (level.isClientSide || type != LuaAI.CHARGING_STATION_BE.get()) return null;
        return (lvl, pos, st, be) -> ChargingStationBlockEntity.serverTick(lvl, pos, st, (ChargingStationBlockEntity) be);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof ChargingStationBlockEntity estacao) {
            serverPlayer.openMenu(estacao);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
