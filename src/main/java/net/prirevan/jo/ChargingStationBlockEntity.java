/*
 * Keeps one shared FE counter and, on every server tick, moves energy and items between it, nearby
 * machines and the pets anchored to this block. Within a tick, energy is first exported to
 * adjacent energy receivers. Then pets anchored to this exact position inside the 3.5-block box
 * are pinned on top, swap FE with a Volt rabbit, are healed, get their slot-2 battery recharged
 * and gain pollen. After that the POWERED state is synced, every fifth tick backpack surplus is
 * dumped into adjacent item handlers, and pets are released once nothing is left to do. The same
 * counter is also read and written through the energy capability, the two-slot ContainerData used
 * by the menu, and NBT.
 */
package net.prirevan.jo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * A Estação de Carga Lunar é o centro de recarga sem fio dos pets do LuaAI.
 * Pets ancorados a ela dentro de um raio de 3.5 blocos recebem energia nas baterias e são curados.
 * Além disso, descarrega automaticamente os excessos de recursos das mochilas dos pets para contêineres
 * compatíveis posicionados ao redor do bloco.
 */
public class ChargingStationBlockEntity extends BlockEntity implements MenuProvider {

    public static final int CAPACIDADE_MAXIMA = 1_000_000; // 1 Milhão de FE de reserva central
    /**
     * The reserve only limits external extraction, cable export and Volt pulling; healing and
     * battery recharge in serverTick may still spend energy below it.
     */
    public static final int RESERVA_SEGURANCA_PETS = 10_000; // FE mínima que a estação forçará como "reserva"
    public static final int TAXA_MAX_EXPORTACAO = 500; // Máximo de FE emitidos por tick para cabos adjacentes
    public static final int TAXA_RECARGA_RAPIDA = 350; // Velocidade de recarga das baterias dos pets

    /**
     * The single counter shared by the capability, dataAccess, serverTick and NBT; receiveEnergy
     * and setEnergiaArmazenada keep it within 0..CAPACIDADE_MAXIMA.
     */
    private int energiaArmazenada = 0;

    /**
     * Capability de energia do NeoForge.
     * A extração externa nunca consome a Reserva de Segurança dos pets.
     */
    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Accepts only the free space, so with 999,900 stored and maxReceive 500 it returns
            // 100 and the counter reaches exactly the capacity.
            int espaco = CAPACIDADE_MAXIMA - energiaArmazenada;
            int recebido = Math.min(espaco, maxReceive);
            if (!simulate && recebido > 0) {
                energiaArmazenada += recebido;
                setChanged();
            }
            return recebido;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // Example: with 10,800 stored, 800 is above the reserve, but each call returns at most
            // 500; at or below 10,000 it returns 0.
            if (energiaArmazenada <= RESERVA_SEGURANCA_PETS) return 0;
            int disponivel = energiaArmazenada - RESERVA_SEGURANCA_PETS;
            int extraivel = Math.min(disponivel, Math.min(TAXA_MAX_EXPORTACAO, maxExtract));
            if (!simulate && extraivel > 0) {
                energiaArmazenada -= extraivel;
                setChanged();
            }
            return extraivel;
        }

        @Override public int getEnergyStored() { return energiaArmazenada; }
        @Override public int getMaxEnergyStored() { return CAPACIDADE_MAXIMA; }
        // Mirrors extractEnergy's guard, so callers checking canExtract first never see a positive
        // answer followed by a zero extraction caused by the reserve.
        @Override public boolean canExtract() { return energiaArmazenada > RESERVA_SEGURANCA_PETS; }
        @Override public boolean canReceive() { return energiaArmazenada < CAPACIDADE_MAXIMA; }
    };

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    /**
     * Splits the counter into a low and a high 16-bit half that the menu reassembles; 1,000,000
     * becomes index 0 = 16,960 and index 1 = 15, since 15 × 65,536 + 16,960 = 1,000,000.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> energiaArmazenada & 0xFFFF;
                case 1 -> (energiaArmazenada >> 16) & 0xFFFF;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            if (index == 0) {
                // Replaces only the low half and keeps the high half, so the two indices can
                // arrive in either order; indices other than 0 and 1 are ignored.
                energiaArmazenada = (energiaArmazenada & ~0xFFFF) | (value & 0xFFFF);
            } else if (index == 1) {
                energiaArmazenada = (energiaArmazenada & 0xFFFF) | ((value & 0xFFFF) << 16);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    };

    public ChargingStationBlockEntity(BlockPos pos, BlockState state) {
        super(LuaAI.CHARGING_STATION_BE.get(), pos, state);
    }

    public int getEnergiaArmazenada() {
        return energiaArmazenada;
    }

    public void setEnergiaArmazenada(int energia) {
        // Clamps the input, so -5 stores 0 and 2,000,000 stores 1,000,000.
        this.energiaArmazenada = Math.min(CAPACIDADE_MAXIMA, Math.max(0, energia));
        setChanged();
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("§bEstação de Carga Lunar");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        // Passes the live dataAccess, so the menu reads the current counter instead of a snapshot.
        return new net.prirevan.jo.ChargingStationMenu(containerId, playerInv, this.dataAccess, this.worldPosition);
    }

    /**
     * Ciclo de tick do servidor onde ocorre o processamento físico de cargas.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, ChargingStationBlockEntity station) {
        // A redstone signal pauses cable export and item dumping and forces POWERED false, but
        // pets are still pinned, healed and recharged.
        boolean temRedstone = level.hasNeighborSignal(pos);
        boolean trabalhando = false;

        // 1. Exportação via Cabos Adjacentes para Cargas Externas
        if (station.energiaArmazenada > RESERVA_SEGURANCA_PETS && !temRedstone) {
            // One budget is shared by all faces per tick: with 10,300 stored, at most 300 FE
            // leaves in total, however many receivers accept.
            int disponivelParaCabos = Math.min(TAXA_MAX_EXPORTACAO, station.energiaArmazenada - RESERVA_SEGURANCA_PETS);
            for (Direction dir : Direction.values()) {
                // The top face never receives exported energy.
                if (dir == Direction.UP) continue;
                BlockPos vizinho = pos.relative(dir);
                if (level.isLoaded(vizinho)) {
                    // Any exception from a neighbour's capability is swallowed, so one failing
                    // block does not stop the rest of the tick.
                    try {
                        // The neighbour is queried on its face that touches the station.
                        net.neoforged.neoforge.energy.IEnergyStorage receptor = level.getCapability(
                            net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, vizinho, dir.getOpposite());
                        if (receptor != null && receptor.canReceive()) {
                            int enviado = receptor.receiveEnergy(disponivelParaCabos, false);
                            if (enviado > 0) {
                                station.energiaArmazenada -= enviado;
                                disponivelParaCabos -= enviado;
                                station.setChanged();
                                if (disponivelParaCabos <= 0) break;
                            }
                        }
                    } catch (Throwable ignored) {}
                }
            }
        }

        // The block's unit box grows by 3.5 on every axis, giving an 8 × 8 × 8 volume centred on
        // the station.
        AABB areaAoRedor = new AABB(pos).inflate(3.5, 3.5, 3.5);
        List<AbstractCyberPet> pets = level.getEntitiesOfClass(AbstractCyberPet.class, areaAoRedor, LivingEntity::isAlive);

        boolean transferiuEnergia = false;
        for (AbstractCyberPet pet : pets) {
            // Pets in range that are anchored elsewhere, or not anchored, are ignored by every
            // later step.
            boolean ancoradoAqui = pet.isAncorada() && pos.equals(pet.getEstacaoAcoplada());
            if (ancoradoAqui) {
                pet.setDeltaMovement(Vec3.ZERO);
                pet.getNavigation().stop();
                pet.setOrderedToSit(true);
                // The pet is snapped to the top centre every tick, and its fall distance is reset
                // so this repositioning cannot build fall damage.
                pet.setPos(pos.getX() + 0.5, pos.getY() + 1.02, pos.getZ() + 0.5);
                pet.fallDistance = 0.0f;

                // Transferência de FE do Coelho Volt
                if (pet instanceof VoltRabbitEntity volt) {
                    int taxaVolt = volt.getTaxaTransferenciaFE();
                    int bufferMaxVolt = volt.getBufferMaximoEnergia();
                    // The destination list is checked first, so a position listed as both
                    // destination and source only receives energy from the rabbit.
                    if (volt.getMaquinasDestino().contains(pos)) {
                        if (volt.getBufferEnergia() > 0 && station.energiaArmazenada < CAPACIDADE_MAXIMA) {
                            int espaco = CAPACIDADE_MAXIMA - station.energiaArmazenada;
                            // Example: with 400 in the rabbit's buffer, a rate of 250 and 1,000
                            // free in the station, 250 moves.
                            int transferir = Math.min(espaco, Math.min(taxaVolt, volt.getBufferEnergia()));
                            if (transferir > 0) {
                                volt.setBufferEnergia(volt.getBufferEnergia() - transferir);
                                station.energiaArmazenada += transferir;
                                transferiuEnergia = true;
                                trabalhando = true;
                            }
                        }
                    } else if (volt.getFontesEnergia().contains(pos)) {
                        if (station.energiaArmazenada > RESERVA_SEGURANCA_PETS) {
                            int espacoVolt = bufferMaxVolt - volt.getBufferEnergia();
                            // Pulls only what lies above the reserve and what fits in the rabbit's
                            // buffer: with 10,100 stored the rabbit gets at most 100.
                            int puxar = Math.min(espacoVolt, Math.min(taxaVolt, station.energiaArmazenada - RESERVA_SEGURANCA_PETS));
                            if (puxar > 0) {
                                station.energiaArmazenada -= puxar;
                                volt.setBufferEnergia(volt.getBufferEnergia() + puxar);
                                transferiuEnergia = true;
                                trabalhando = true;
                            }
                        }
                    }
                }

                // Heals 1 health per 15 game ticks for 50 FE. The time test is shared, so all
                // anchored pets heal on the same tick.
                if (pet.getHealth() < pet.getMaxHealth() && station.energiaArmazenada >= 50) {
                    if (level.getGameTime() % 15 == 0) {
                        pet.heal(1.0f);
                        station.energiaArmazenada -= 50;
                        transferiuEnergia = true;
                        trabalhando = true;
                    }
                }

                if (station.energiaArmazenada > 0) {
                    // Slot 2 holds the battery, and the item's max damage serves as its charge
                    // capacity.
                    ItemStack batPet = pet.inventory.getItem(2);
                    if (!batPet.isEmpty() && batPet.getItem() instanceof LuaBatteryItem) {
                        int carga = LuaBatteryItem.getCarga(batPet);
                        int max = batPet.getMaxDamage();
                        if (carga < max) {
                            // Example: charge 900 of 1,000 with 5,000 FE stored gives min(350,
                            // 100, 5,000) = 100.
                            int transferir = Math.min(TAXA_RECARGA_RAPIDA, Math.min(max - carga, station.energiaArmazenada));
                            // The station is debited only when recarregar reports success.
                            if (LuaBatteryItem.recarregar(batPet, transferir)) {
                                station.energiaArmazenada -= transferir;
                                transferiuEnergia = true;
                                trabalhando = true;
                            }
                        }
                    }
                }

                if (pet instanceof FloraBeeEntity flora) {
                    if (flora.getPolenLunar() < FloraBeeEntity.MAX_POLEN) {
                        // Pollen rises by 2 per tick at no FE cost, clamped to MAX_POLEN.
                        flora.setPolenLunar(Math.min(FloraBeeEntity.MAX_POLEN, flora.getPolenLunar() + 2));
                    }
                }
            }
        }

        // Changes to energiaArmazenada inside the pet loop are flagged here once; sparks are sent
        // only on every tenth game tick.
        if (transferiuEnergia) {
            station.setChanged();
            if (level instanceof ServerLevel sl) {
                if (level.getGameTime() % 10 == 0) {
                    sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 3, 0.15, 0.05, 0.15, 0.02);
                }
            }
        }

        // POWERED is written only when it differs from the wanted value, which avoids a block
        // update on every tick.
        boolean blocoAtivo = station.energiaArmazenada > 0 && !temRedstone;
        if (state.hasProperty(BlockStateProperties.POWERED) && state.getValue(BlockStateProperties.POWERED) != blocoAtivo) {
            // Flag 3 notifies neighbours and sends the change to clients.
            level.setBlock(pos, state.setValue(BlockStateProperties.POWERED, blocoAtivo), 3);
        }

        // 3. Roteamento Genérico Universal via Capabilities (IItemHandler)
        if (!temRedstone && level.getGameTime() % 5 == 0) {
            List<IItemHandler> inventariosAoRedor = buscarInventariosAoRedor(level, pos);
            if (!inventariosAoRedor.isEmpty()) {
                for (AbstractCyberPet pet : pets) {
                    // Nexus allays are never unloaded here, matching temItensPendentesDeDescarga,
                    // which reports nothing pending for them.
                    if (pet instanceof NexusAllayEntity) continue;
                    boolean ancoradoAqui = pet.isAncorada() && pos.equals(pet.getEstacaoAcoplada());
                    if (ancoradoAqui) {
                        boolean descarregou = descarregarPetUniversalComReserva(pet, inventariosAoRedor);
                        if (descarregou) {
                            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5f, 1.4f);
                            if (level instanceof ServerLevel sl) {
                                sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 5, 0.2, 0.1, 0.2, 0.05);
                            }
                        }
                    }
                }
            }
        }

        // 4. Restituição de Liberdade: Desancoragem Automática após 100% de carga
        for (AbstractCyberPet pet : pets) {
            boolean ancoradoAqui = pet.isAncorada() && pos.equals(pet.getEstacaoAcoplada());
            if (ancoradoAqui) {
                // Release also requires a battery in slot 2; without one, a pet stays anchored
                // until something else releases it.
                if (pet.podeDesancorarAutomaticamente()) {
                    ItemStack bat = pet.inventory.getItem(2);
                    if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                        boolean batCheia = LuaBatteryItem.getCarga(bat) >= bat.getMaxDamage();
                        boolean vidaCheia = pet.getHealth() >= pet.getMaxHealth();
                        boolean temItensParaDespejar = temItensPendentesDeDescarga(pet);
                        
                        boolean prontoVolt = true;
                        if (pet instanceof VoltRabbitEntity volt) {
                            if (volt.getMaquinasDestino().contains(pos)) {
                                // When delivering, the rabbit is done once its buffer is empty or
                                // the station is full. Otherwise, including a rabbit that lists
                                // this station in neither list, it is done once its buffer is full
                                // or the station is at or below the reserve.
                                prontoVolt = volt.getBufferEnergia() <= 0 || station.energiaArmazenada >= CAPACIDADE_MAXIMA;
                            } else {
                                prontoVolt = volt.getBufferEnergia() >= volt.getBufferMaximoEnergia() || station.energiaArmazenada <= RESERVA_SEGURANCA_PETS;
                            }
                        }
                        
                        // Só libera o pet com bateria cheia, vida cheia, mochila despejada e a troca de energia do Volt concluída
                        if (batCheia && vidaCheia && !temItensParaDespejar && prontoVolt) {
                            // Release happens only after every condition above holds at once, so a
                            // partly charged or still-loaded pet keeps being pinned.
                            pet.desancorar();
                            pet.notificarDono("§a⚡ [" + pet.getNomePet() + "] Carga 100% completa e mochila descarregada! Retomando trabalho.", true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same slot range and skip rules as descarregarPetUniversalComReserva, so a pet
     * counts as pending exactly when that method would still try to move something.
     */
    public static boolean temItensPendentesDeDescarga(AbstractCyberPet pet) {
        if (pet instanceof NexusAllayEntity) return false;
        // Backpack slots start at 6 and end before 26: with 8 unlocked, slots 6–13 are scanned,
        // and with 30 unlocked, slots 6–25.
        int limiteMochila = Math.min(26, 6 + pet.getSlotsDesbloqueados());
        for (int i = 6; i < limiteMochila; i++) {
            ItemStack stack = pet.inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                if (pet instanceof HunterFoxEntity && HunterFoxEntity.ehComidaDeAnimal(stack)) continue;
                int reserva = pet.getQuantidadeReserva(stack);
                if (stack.getCount() > reserva) {
                    return true; // Sobra material para depositar
                }
            }
        }
        return false;
    }

    private static List<IItemHandler> buscarInventariosAoRedor(Level level, BlockPos pos) {
        List<IItemHandler> lista = new ArrayList<>();
        // Array order sets the fill priority: the block below is tried first and the block above
        // last.
        Direction[] direcoes = {Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.UP};
        for (Direction dir : direcoes) {
            BlockPos vizinho = pos.relative(dir);
            // Unloaded neighbours are skipped, and so is any adjacent charging station, so items
            // never land in another station.
            if (level.isLoaded(vizinho)) {
                // Nunca despejar itens em outra Estação de Carga Lunar acoplada
                if (level.getBlockEntity(vizinho) instanceof ChargingStationBlockEntity) continue;
                
                // Consulta dinâmica via Capability universal
                IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level, vizinho);
                if (handler != null) {
                    lista.add(handler);
                }
            }
        }
        return lista;
    }

    /**
     * Passes the remainder through each handler in list order and stops early once everything
     * fits; a handler that throws is skipped and keeps the current remainder.
     */
    private static ItemStack inserirNosInventarios(List<IItemHandler> inventarios, ItemStack stack) {
        ItemStack atual = stack;
        for (IItemHandler handler : inventarios) {
            try {
                // insertItemStacked tops up matching stacks before using empty slots.
                atual = ItemHandlerHelper.insertItemStacked(handler, atual, false);
                if (atual.isEmpty()) return ItemStack.EMPTY;
            } catch (Throwable ignored) {}
        }
        return atual;
    }

    private static boolean descarregarPetUniversalComReserva(AbstractCyberPet pet, List<IItemHandler> inventarios) {
        boolean descarregouAlgo = false;
        int limiteMochila = Math.min(26, 6 + pet.getSlotsDesbloqueados());
        for (int i = 6; i < limiteMochila; i++) {
            ItemStack stack = pet.inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                // 1. Proteção de comida animal para Hunter Fox
                if (pet instanceof HunterFoxEntity && HunterFoxEntity.ehComidaDeAnimal(stack)) {
                    continue;
                }

                int reserva = pet.getQuantidadeReserva(stack);
                if (stack.getCount() > reserva) {
                    int excesso = stack.getCount() - reserva;
                    // A copy of the excess is offered, and the pet's stack shrinks only by what
                    // was accepted. Example: 64 items with a reserve of 16 offer 48; if 30 fit,
                    // the slot keeps 34.
                    ItemStack amostra = stack.copyWithCount(excesso);
                    ItemStack sobrou = inserirNosInventarios(inventarios, amostra);
                    int transferido = excesso - sobrou.getCount();
                    if (transferido > 0) {
                        stack.shrink(transferido);
                        descarregouAlgo = true;
                    }
                }
            }
        }
        return descarregouAlgo;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Saved under the same key that loadAdditional reads back.
        tag.putInt("EnergiaArmazenada", energiaArmazenada);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // With the key absent, the current value, 0 for a new block, is kept.
        if (tag.contains("EnergiaArmazenada")) {
            this.energiaArmazenada = tag.getInt("EnergiaArmazenada");
        }
    }
}
