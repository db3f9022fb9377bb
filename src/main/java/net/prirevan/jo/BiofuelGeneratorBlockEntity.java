/*
 * Runs a generator that turns full biofuel flasks into tank fluid and that fluid into stored
 * energy, which then goes to a battery slot and to adjacent blocks. serverTick drives everything
 * in a fixed order: route flasks between storage and the input/output slots, empty one flask, burn
 * fluid, charge the battery, update the WORKING state, then export to neighbours. energia and
 * fluidoBiofuel are shared by the tick, the energy capability, the synced ContainerData and NBT.
 * The 30-slot items list backs both the Container methods and the menu.
 */
package net.prirevan.jo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * BlockEntity do Gerador a Biocombustível.
 *
 * SLOTS:
 * - SLOT_ENTRADA_FRASCO (0): Frascos de biofuel CHEIOS aguardando para virar fluido
 * - SLOT_SAIDA_VAZIO    (1): Saída de frascos vazios gerados pelo processamento
 * - SLOT_BATERIA        (2): Qualquer LuaBatteryItem para recarregar via gerador
 * - STORAGE          (3-29): Armazenamento interno de frascos
 *
 * LÓGICA DE GERAÇÃO:
 * - Cada frasco cheio da entrada adiciona FLUIDO_POR_FRASCO ao tanque e devolve 1 frasco vazio
 * - A cada tick consome CONSUMO_FLUIDO_TICK de fluido e gera GERACAO_POR_TICK de energia
 * - Capacidade de energia: 200.000 FE
 * - Recarrega baterias no slot_bateria e exporta energia para blocos vizinhos
 *
 * SINCRONIZAÇÃO:
 * Energia e fluido sincronizados com o cliente via ContainerData (4 slots: low/high de cada int)
 */
public class BiofuelGeneratorBlockEntity extends BlockEntity implements MenuProvider, Container {

    // ======================== CONSTANTES ========================

    public static final int SLOT_ENTRADA_FRASCO = 0;
    public static final int SLOT_SAIDA_VAZIO    = 1;
    public static final int SLOT_BATERIA        = 2;
    public static final int INICIO_STORAGE      = 3;
    /**
     * Exclusive end of storage and also the inventory size: items and getContainerSize both use
     * 30, so storage covers indices 3 through 29.
     */
    public static final int FIM_STORAGE         = 30; // 3 + 27 slots de baú (exclusivo)
    
    public static final int CAPACIDADE_ENERGIA = 200_000;
    public static final int GERACAO_POR_TICK   = 120;
    /**
     * Caps both the per-tick neighbour export in serverTick and each extractEnergy call on the
     * capability.
     */
    public static final int TAXA_EXPORTACAO    = 250; // Máximo de energia enviada por tick para vizinhos
    public static final int TAXA_RECARGA_BATERIA = 80; 
    
    // Tanque de Fluido Orgânico
    public static final int CAPACIDADE_FLUIDO_MAX = 10000;
    /**
     * One flask gives 1000 fluid, which at 1 per tick lasts 1000 ticks and yields 120,000 FE. The
     * 10000 tank holds ten flasks' worth.
     */
    public static final int FLUIDO_POR_FRASCO     = 1000;
    public static final int CONSUMO_FLUIDO_TICK   = 1;

    // ======================== INVENTÁRIO ========================

    public final NonNullList<ItemStack> items = NonNullList.withSize(FIM_STORAGE, ItemStack.EMPTY);

    // ======================== ENERGIA ========================

    private int energia = 0;
    /**
     * Tank level, from 0 up to CAPACIDADE_FLUIDO_MAX. It is raised in whole-flask steps and
     * lowered by one unit on each generating tick.
     */
    private int fluidoBiofuel = 0;

    // ======================== ENERGIA CAPABILITY (NEOFORGE FE) ========================
    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Este bloco é puramente gerador (exportador); não aceita energia.
            return 0;
        }

        // Lets external blocks pull energy, at most TAXA_EXPORTACAO per call and never more than
        // is stored. A simulated call returns the amount without changing energia.
        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int extrair = Math.min(energia, Math.min(TAXA_EXPORTACAO, maxExtract));
            if (!simulate && extrair > 0) {
                energia -= extrair;
                setChanged();
            }
            return extrair;
        }

        @Override
        public int getEnergyStored() {
            return energia;
        }

        @Override
        public int getMaxEnergyStored() {
            return CAPACIDADE_ENERGIA;
        }

        @Override
        public boolean canExtract() {
            return energia > 0;
        }

        @Override
        public boolean canReceive() {
            return false;
        }
    };

    /**
     * The receive side of this storage always refuses, so the block only gives energy out.
     */
    public IEnergyStorage getEnergyStorage() { return energyStorage; }

    /**
     * Syncs the two ints to the open menu in 16-bit halves: indices 0/1 carry energy low/high and
     * 2/3 carry fluid low/high. For example, energia 200000 (0x30D40) is sent as 3392 and 3. set
     * rebuilds each value by replacing only the matching half, so the halves may arrive in either
     * order.
     */
    public final ContainerData dataAccess = new ContainerData() {
        public int get(int index) {
            return switch (index) {
                case 0 -> energia & 0xFFFF;
                case 1 -> (energia >> 16) & 0xFFFF;
                case 2 -> fluidoBiofuel & 0xFFFF;
                case 3 -> (fluidoBiofuel >> 16) & 0xFFFF;
                default -> 0;
            };
        }

        public void set(int index, int value) {
            if (index == 0) energia = (energia & 0xFFFF0000) | (value & 0xFFFF);
            else if (index == 1) energia = (energia & 0x0000FFFF) | ((value & 0xFFFF) << 16);
            else if (index == 2) fluidoBiofuel = (fluidoBiofuel & 0xFFFF0000) | (value & 0xFFFF);
            else if (index == 3) fluidoBiofuel = (fluidoBiofuel & 0x0000FFFF) | ((value & 0xFFFF) << 16);
        }

        public int getCount() { return 4; }
    };

    // ======================== CONSTRUTORES ========================

    public BiofuelGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(LuaAI.BIOFUEL_GENERATOR_BE.get(), pos, state);
    }

    // ======================== TICK DE SERVIDOR ========================

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                   BiofuelGeneratorBlockEntity gen) {

        // Roteamento automático do baú interno
        gen.autoAbastecerFrascosDoStorage();
        // Routing runs before processing so a full flask from storage can reach the input and the
        // output slot is cleared before this tick checks for room.
        gen.autoDespejarVaziosNoStorage();

        // Operação 1: Esvaziar frasco do slot de entrada no tanque de fluido
        ItemStack slotEntrada = gen.items.get(SLOT_ENTRADA_FRASCO);
        ItemStack slotSaida = gen.items.get(SLOT_SAIDA_VAZIO);
        
        // The whole 1000 must fit. At 9001 fluid or more no flask is emptied until burning brings
        // the level down to 9000.
        boolean temEspacoFluido = (gen.fluidoBiofuel + FLUIDO_POR_FRASCO <= CAPACIDADE_FLUIDO_MAX);
        boolean temFrascoValido = !slotEntrada.isEmpty() && slotEntrada.is(LuaAI.BIOFUEL_FLASK.get());
        // The output must be empty or hold empty flasks below their max stack size, so the
        // returned empty flask always has a place.
        boolean podeColocarVazio = slotSaida.isEmpty() || (slotSaida.is(LuaAI.EMPTY_BIOFUEL_FLASK.get()) && slotSaida.getCount() < slotSaida.getMaxStackSize());

        if (temFrascoValido && temEspacoFluido && podeColocarVazio) {
            slotEntrada.shrink(1);
            gen.fluidoBiofuel += FLUIDO_POR_FRASCO;
            
            // Coloca o frasco vazio na saída
            if (slotSaida.isEmpty()) {
                gen.items.set(SLOT_SAIDA_VAZIO, new ItemStack(LuaAI.EMPTY_BIOFUEL_FLASK.get(), 1));
            } else {
                slotSaida.grow(1);
            }
            
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.BOTTLE_EMPTY, net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.2f);
            // Moves the new empty flask into storage right away so the output slot does not block
            // the next tick.
            gen.autoDespejarVaziosNoStorage(); // Move o frasco vazio recém-gerado para o armazenamento
            gen.setChanged();
        }

        // Operação 2: Gerar FE a partir do biofluido
        boolean gerando = false;
        // Generation is all-or-nothing. It stops when the buffer lacks room for a full 120 FE (for
        // example at 199,881 FE) and also when the tank is empty.
        if (gen.fluidoBiofuel >= CONSUMO_FLUIDO_TICK && gen.energia + GERACAO_POR_TICK <= CAPACIDADE_ENERGIA) {
            gen.fluidoBiofuel -= CONSUMO_FLUIDO_TICK;
            gen.energia += GERACAO_POR_TICK;
            // gerando reflects only this step, so the WORKING state turns off whenever fluid or
            // buffer room runs out.
            gerando = true;
            gen.setChanged();
        }

        // Operação 3: Carregar bateria do próprio bloco se houver
        ItemStack bat = gen.items.get(SLOT_BATERIA);
        if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem && gen.energia > 0) {
            int carga = LuaBatteryItem.getCarga(bat);
            int max = bat.getMaxDamage();
            if (carga < max) {
                // The charge step is the least of the rate, the battery's missing charge and the
                // stored energy. For example, a battery at 950/1000 with 500 FE stored takes 50.
                int recarregar = Math.min(TAXA_RECARGA_BATERIA, Math.min(max - carga, gen.energia));
                // Energy leaves the generator only when recarregar reports success.
                if (LuaBatteryItem.recarregar(bat, recarregar)) {
                    gen.energia -= recarregar;
                    gen.setChanged();
                }
            }
        }

        // Operação 4: Atualiza o state do block se necessário
        if (state.getValue(BiofuelGeneratorBlock.WORKING) != gerando) {
            // Sets the block state only when it changes. Flag 3 notifies neighbours and sends the
            // update to clients.
            level.setBlock(pos, state.setValue(BiofuelGeneratorBlock.WORKING, gerando), 3);
        }

        // Operação 5: Exportar para blocos vizinhos via Capability
        if (gen.energia > 0) {
            // One budget of up to 250 FE is shared across all six faces in Direction order, so
            // earlier faces are served first.
            int disponivel = Math.min(TAXA_EXPORTACAO, gen.energia);
            for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.values()) {
                BlockPos vizinho = pos.relative(dir);
                if (level.isLoaded(vizinho)) {
                    try {
                        // Queries the neighbour's capability on the face that touches this block,
                        // hence the opposite direction.
                        net.neoforged.neoforge.energy.IEnergyStorage receptor = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, vizinho, dir.getOpposite());
                        if (receptor != null && receptor.canReceive()) {
                            // Offers the remaining budget for real and subtracts only what the
                            // receiver reports as accepted.
                            int enviado = receptor.receiveEnergy(disponivel, false);
                            if (enviado > 0) {
                                gen.energia -= enviado;
                                disponivel -= enviado;
                                gen.setChanged();
                                if (disponivel <= 0) break; // Buffer gasto
                            }
                        }
                    } catch (Throwable ignored) {} // Erros de blocos vizinhos são ignorados
                }
            }
        }
    }

    // ======================== AUTOMACAO ========================

    /**
     * Puxa frascos cheios do armazenamento interno para o slot de entrada.
     */
    private void autoAbastecerFrascosDoStorage() {
        // Só puxa do armazenamento se a entrada não estiver cheia
        ItemStack slotEntrada = items.get(SLOT_ENTRADA_FRASCO);
        // Nothing moves when the input already holds a full stack.
        if (!slotEntrada.isEmpty() && slotEntrada.getCount() >= slotEntrada.getMaxStackSize()) return;
        
        for (int i = INICIO_STORAGE; i < FIM_STORAGE; i++) {
            ItemStack noBau = items.get(i);
            // Only the first storage slot holding full flasks is examined per call. If it does not
            // stack with the input because their components differ, nothing moves this call.
            if (!noBau.isEmpty() && noBau.is(LuaAI.BIOFUEL_FLASK.get())) {
                if (slotEntrada.isEmpty()) {
                    items.set(SLOT_ENTRADA_FRASCO, noBau.copy());
                    items.set(i, ItemStack.EMPTY);
                } else if (ItemStack.isSameItemSameComponents(slotEntrada, noBau)) {
                    // Moves only what fits. For example, an input of 5 with a max of 8 and a
                    // storage stack of 6 moves 3, leaving 3 behind.
                    int mover = Math.min(slotEntrada.getMaxStackSize() - slotEntrada.getCount(), noBau.getCount());
                    slotEntrada.grow(mover);
                    noBau.shrink(mover);
                    if (noBau.isEmpty()) items.set(i, ItemStack.EMPTY);
                }
                setChanged();
                return;
            }
        }
    }

    private void autoDespejarVaziosNoStorage() {
        ItemStack slotSaida = items.get(SLOT_SAIDA_VAZIO);
        // Acts only on empty biofuel flasks in the output slot.
        if (slotSaida.isEmpty() || !slotSaida.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())) return;

        // Tenta encher pilha existente
        for (int i = INICIO_STORAGE; i < FIM_STORAGE; i++) {
            ItemStack noBau = items.get(i);
            // First tops up matching storage stacks in slot order, stopping once the output is
            // drained.
            if (!noBau.isEmpty() && ItemStack.isSameItemSameComponents(slotSaida, noBau)) {
                int espaco = noBau.getMaxStackSize() - noBau.getCount();
                int mover = Math.min(espaco, slotSaida.getCount());
                if (mover > 0) {
                    noBau.grow(mover);
                    slotSaida.shrink(mover);
                    setChanged();
                    if (slotSaida.isEmpty()) {
                        items.set(SLOT_SAIDA_VAZIO, ItemStack.EMPTY);
                        return;
                    }
                }
            }
        }

        // Se sobrou, coloca em espaço vazio
        for (int i = INICIO_STORAGE; i < FIM_STORAGE; i++) {
            if (items.get(i).isEmpty()) {
                // Any remainder goes whole into the first empty storage slot. With no empty slot
                // the flasks stay in the output, which stops flask processing once that stack is
                // full.
                items.set(i, slotSaida.copy());
                items.set(SLOT_SAIDA_VAZIO, ItemStack.EMPTY);
                setChanged();
                return;
            }
        }
    }

    // ======================== RESTRICOES E MENU ========================

    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Placement rules: the battery slot takes LuaBatteryItem items, the input takes only full
        // flasks, the output takes nothing, and storage takes either flask type.
        if (slot == SLOT_BATERIA) {
            return stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get());
        }
        if (slot == SLOT_ENTRADA_FRASCO) {
            // entrada só recebe frascos cheios de biofuel
            return stack.is(LuaAI.BIOFUEL_FLASK.get());
        }
        if (slot == SLOT_SAIDA_VAZIO) {
            // Empty flasks reach the output only from serverTick, which writes items directly.
            return false; // nenhum item pode ser inserido na saída manualmente
        }
        // slots de storage (3-29): frascos cheios ou vazios
        return stack.is(LuaAI.BIOFUEL_FLASK.get()) || stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get());
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("§aGerador a Biocombustível");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Passes dataAccess so the menu can sync energy and fluid to the client.
        return new BiofuelGeneratorMenu(id, inv, this, dataAccess);
    }

    // ======================== CONTAINER ========================

    @Override public int getContainerSize() { return FIM_STORAGE; }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack res = ContainerHelper.removeItem(items, slot, amount);
        if (!res.isEmpty()) setChanged();
        return res;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }
    /**
     * Empties all 30 slots; energy and fluid are kept.
     */
    @Override public void clearContent() { items.clear(); setChanged(); }

    // ======================== NBT ========================

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energia", energia);
        tag.putInt("FluidoBiofuel", fluidoBiofuel);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key keeps the current value, which is 0 for a freshly created block entity.
        if (tag.contains("Energia")) energia = tag.getInt("Energia");
        if (tag.contains("FluidoBiofuel")) fluidoBiofuel = tag.getInt("FluidoBiofuel");
        // Clears first so slots absent from the saved tag end up empty rather than keeping stale
        // stacks.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
    }
}
