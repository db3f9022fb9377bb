/*
 * Runs a powered machine that turns sunflower seeds into liquid biofuel in an internal tank and
 * fills empty flasks from it. Three working slots sit in front of a 27-slot storage area. On each
 * server tick, serverTick does some logistics every tenth tick: it pulls energy from one adjacent
 * charging station, moves finished flasks out of the output slot, restocks the flask and seed
 * slots from storage, and tries to fill a flask. It then advances refining while energy and tank
 * room allow. Energy, fluid and progress are plain fields shared by the tick logic, the
 * IEnergyStorage view, the menu's ContainerData view and NBT save and load.
 */
package net.prirevan.jo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class BiofuelRefineryBlockEntity extends BlockEntity implements MenuProvider, Container {

    // Slots de Lógica Interna
    public static final int SLOT_FRASCO_VAZIO = 0;
    public static final int SLOT_SEMENTE = 1;
    public static final int SLOT_SAIDA = 2;
    public static final int INICIO_STORAGE = 3;
    /**
     * FIM_STORAGE also sets the size of items and the value of getContainerSize, so changing it
     * changes the whole inventory layout.
     */
    public static final int FIM_STORAGE = 30; // Exclusivo: armazenamento nos slots 3 a 29

    /**
     * One seed takes 40 working ticks at 35 FE each, which is 1,400 FE per seed, or 2,800 FE per
     * filled flask since a flask needs two seeds' worth of fluid.
     */
    public static final int TEMPO_TOTAL_REFINO = 40;
    public static final int CUSTO_ENERGIA_TICK = 35;
    public static final int CAPACIDADE_ENERGIA = 100000;
    public static final int TAXA_CARGA_LENTA = 40;

    public static final int CAPACIDADE_FLUIDO_MAX = 10000;
    public static final int FLUIDO_POR_SEMENTE = 500;
    public static final int FLUIDO_POR_FRASCO = 1000;

    public final NonNullList<ItemStack> items = NonNullList.withSize(FIM_STORAGE, ItemStack.EMPTY);
    private int progresso = 0;
    private int energia = 0;
    private int fluidoBiofuel = 0;

    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override public int receiveEnergy(int maxReceive, boolean simulate) {
            int espaco = CAPACIDADE_ENERGIA - energia;
            // Each call accepts at most TAXA_CARGA_LENTA * 4 = 160 FE, further capped by free
            // space; with 99,900 stored and 500 offered, only 100 is taken.
            int aceitar = Math.min(espaco, Math.min(TAXA_CARGA_LENTA * 4, maxReceive));
            if (!simulate && aceitar > 0) { energia += aceitar; setChanged(); }
            return aceitar;
        }
        // Nothing can be pulled out through this interface; stored energy is only consumed by the
        // refining step in serverTick.
        @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return energia; }
        @Override public int getMaxEnergyStored() { return CAPACIDADE_ENERGIA; }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return energia < CAPACIDADE_ENERGIA; }
    };

    public IEnergyStorage getEnergyStorage() { return energyStorage; }

    /**
     * Exposes progress, total time, energy and fluid to the menu, splitting each of the two ints
     * into low and high 16-bit halves (indices 2/3 and 4/5) so every synced value fits in 16 bits;
     * 100,000 FE is sent as low 34,464 and high 1.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case 0 -> progresso;
                case 1 -> TEMPO_TOTAL_REFINO;
                case 2 -> energia & 0xFFFF;
                case 3 -> (energia >> 16) & 0xFFFF;
                case 4 -> fluidoBiofuel & 0xFFFF;
                case 5 -> (fluidoBiofuel >> 16) & 0xFFFF;
                default -> 0;
            };
        }
        @Override public void set(int index, int value) {
            // Rebuilds each int one half at a time while keeping the other half, so the value is
            // whole once both indices have arrived; index 1 is ignored because the total time is a
            // constant.
            if (index == 0) progresso = value;
            else if (index == 2) energia = (energia & 0xFFFF0000) | (value & 0xFFFF);
            else if (index == 3) energia = (energia & 0x0000FFFF) | ((value & 0xFFFF) << 16);
            else if (index == 4) fluidoBiofuel = (fluidoBiofuel & 0xFFFF0000) | (value & 0xFFFF);
            else if (index == 5) fluidoBiofuel = (fluidoBiofuel & 0x0000FFFF) | ((value & 0xFFFF) << 16);
        }
        @Override public int getCount() { return 6; }
    };

    public BiofuelRefineryBlockEntity(BlockPos pos, BlockState state) {
        super(LuaAI.BIOFUEL_REFINERY_BE.get(), pos, state);
    }

    public int getFluidoBiofuel() { return fluidoBiofuel; }

    /**
     * All or nothing: the tank is drained only if it holds the full requested amount, and the
     * return value reports whether it did; 800 stored with 1,000 asked leaves the tank untouched
     * and returns false.
     */
    public boolean drenarFluidoParaJogador(int quantidade) {
        if (fluidoBiofuel >= quantidade) { fluidoBiofuel -= quantidade; setChanged(); return true; }
        return false;
    }

    /**
     * Counts ticks only to space out the logistics steps; it is not saved, so the ten-tick phase
     * restarts after a reload.
     */
    private int timerLogistica = 0;

    public static void serverTick(Level level, BlockPos pos, BlockState state, BiofuelRefineryBlockEntity refinery) {
        // LOGÍSTICA: PUXAR ENERGIA (A cada 10 ticks - 0.5s)
        refinery.timerLogistica++;
        // Scans the six neighbours in Direction order and takes energy from the first charging
        // station that holds more than its reserve, then stops.
        if (refinery.timerLogistica % 10 == 0 && refinery.energia < CAPACIDADE_ENERGIA) {
            for (Direction dir : Direction.values()) {
                BlockPos vizinhoPos = pos.relative(dir);
                // Unloaded neighbours are skipped, so getBlockEntity is only asked about positions
                // that are already loaded.
                if (level.isLoaded(vizinhoPos)) {
                    BlockEntity vizinho = level.getBlockEntity(vizinhoPos);
                    if (vizinho instanceof ChargingStationBlockEntity baseCarga) {
                        int disponivel = baseCarga.getEnergiaArmazenada() - ChargingStationBlockEntity.RESERVA_SEGURANCA_PETS;
                        if (disponivel > 0) {
                            // Puxa até 800 a cada 10 ticks, deixando 10000 na base
                            int puxar = Math.min(disponivel, Math.min(800, CAPACIDADE_ENERGIA - refinery.energia));
                            baseCarga.setEnergiaArmazenada(baseCarga.getEnergiaArmazenada() - puxar);
                            refinery.energia += puxar;
                            refinery.setChanged();
                            break;
                        }
                    }
                }
            }
        }

        // LOGÍSTICA: ABASTECER E DESPEJAR (A cada 10 ticks)
        if (refinery.timerLogistica % 10 == 0) {
            // The output is emptied before restocking and bottling so the output slot has room for
            // the next flask.
            refinery.autoDespejarSaidaNoStorage();
            refinery.autoAbastecerSementesEFrascos();
            // Tenta transformar em frasco imediatamente
            refinery.tentarEnvasarFrasco(level, pos);
        }

        ItemStack semente = refinery.items.get(SLOT_SEMENTE);
        // Só refina com semente no slot e espaço no tanque
        boolean podeRefinarSemente = !semente.isEmpty() && semente.is(LuaAI.SUNFLOWER_SEEDS.get())
                && (refinery.fluidoBiofuel + FLUIDO_POR_SEMENTE <= CAPACIDADE_FLUIDO_MAX);

        // Each working tick costs 35 FE; if energy runs short, or the seed or tank room is
        // missing, the else branch resets progress to zero, so a partly refined seed loses its
        // progress rather than pausing.
        if (podeRefinarSemente && refinery.energia >= CUSTO_ENERGIA_TICK) {
            refinery.energia -= CUSTO_ENERGIA_TICK;
            refinery.progresso++;
            if (level.getGameTime() % 20 == 0) level.playSound(null, pos, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 0.4f, 1.4f);

            // After 40 ticks one seed becomes 500 mB, and bottling is retried at once so a flask
            // can be filled without waiting for the next tenth tick.
            if (refinery.progresso >= TEMPO_TOTAL_REFINO) {
                refinery.progresso = 0;
                semente.shrink(1);
                refinery.fluidoBiofuel += FLUIDO_POR_SEMENTE;
                level.playSound(null, pos, SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 0.5f, 1.6f);
                // Tenta envasar se o tanque já tiver 1000 mB
                refinery.tentarEnvasarFrasco(level, pos);
            }
            refinery.setChanged();
        } else {
            if (refinery.progresso != 0) { refinery.progresso = 0; refinery.setChanged(); }
        }

        // Atualiza o estado WORKING do bloco apenas quando ele muda
        boolean trabalhando = refinery.progresso > 0;
        if (state.getValue(BiofuelRefineryBlock.WORKING) != trabalhando) {
            level.setBlock(pos, state.setValue(BiofuelRefineryBlock.WORKING, trabalhando), 3);
        }
    }

    /**
     * Fills one flask per call, and only when the tank holds at least 1,000 mB, slot 0 has an
     * empty flask, and the output is empty or holds biofuel flasks below a full stack; otherwise
     * nothing changes.
     */
    private void tentarEnvasarFrasco(Level level, BlockPos pos) {
        if (fluidoBiofuel < FLUIDO_POR_FRASCO) return;
        ItemStack frascoVazio = items.get(SLOT_FRASCO_VAZIO);
        ItemStack saida = items.get(SLOT_SAIDA);

        // Se não tem frasco vazio, sai.
        if (frascoVazio.isEmpty() || !frascoVazio.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())) return;

        boolean podeAdicionarNaSaida = saida.isEmpty() || (saida.is(LuaAI.BIOFUEL_FLASK.get()) && saida.getCount() < saida.getMaxStackSize());

        if (podeAdicionarNaSaida) {
            frascoVazio.shrink(1);
            fluidoBiofuel -= FLUIDO_POR_FRASCO;

            if (saida.isEmpty()) {
                // A fresh stack is placed here instead of growing the empty output stack.
                items.set(SLOT_SAIDA, new ItemStack(LuaAI.BIOFUEL_FLASK.get(), 1));
            } else {
                saida.grow(1);
            }

            level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 0.6f, 1.2f);

            // Move o frasco produzido da Saída para o armazenamento
            autoDespejarSaidaNoStorage();
            setChanged();
        }
    }

    // LOGÍSTICA: Pega do baú de 27 (Slots 3 a 29) e enche a lógica central (Slots 0 e 1)
    private void autoAbastecerSementesEFrascos() {

        // 1. Abastecer Frascos
        ItemStack slot0 = items.get(SLOT_FRASCO_VAZIO);
        // Only the first storage stack of empty flasks is used per call: it is moved whole into an
        // empty slot 0 or merged up to the stack limit, and the loop breaks there even if its
        // components differ and nothing moved.
        if (slot0.isEmpty() || slot0.getCount() < slot0.getMaxStackSize()) {
            for (int i = INICIO_STORAGE; i < FIM_STORAGE; i++) {
                ItemStack noBau = items.get(i);
                if (!noBau.isEmpty() && noBau.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())) {
                    if (slot0.isEmpty()) {
                        // A copy is placed and the storage slot cleared, which moves the whole
                        // stack; 16 flasks in slot 5 end up in slot 0 and slot 5 becomes empty.
                        items.set(SLOT_FRASCO_VAZIO, noBau.copy());
                        items.set(i, ItemStack.EMPTY);
                    } else if (ItemStack.isSameItemSameComponents(slot0, noBau)) {
                        // Moves only what fits: with room for 4 in the working slot and 10 in the
                        // storage stack, 4 move and 6 stay.
                        int mover = Math.min(slot0.getMaxStackSize() - slot0.getCount(), noBau.getCount());
                        slot0.grow(mover); noBau.shrink(mover);
                        if (noBau.isEmpty()) items.set(i, ItemStack.EMPTY);
                    }
                    setChanged(); break;
                }
            }
        }

        // 2. Abastecer Sementes
        ItemStack slot1 = items.get(SLOT_SEMENTE);
        // Seeds follow the same rule, and the return ends the method after the first matching
        // stack.
        if (slot1.isEmpty() || slot1.getCount() < slot1.getMaxStackSize()) {
            for (int i = INICIO_STORAGE; i < FIM_STORAGE; i++) {
                ItemStack noBau = items.get(i);
                if (!noBau.isEmpty() && noBau.is(LuaAI.SUNFLOWER_SEEDS.get())) {
                    if (slot1.isEmpty()) {
                        items.set(SLOT_SEMENTE, noBau.copy());
                        items.set(i, ItemStack.EMPTY);
                    } else if (ItemStack.isSameItemSameComponents(slot1, noBau)) {
                        int mover = Math.min(slot1.getMaxStackSize() - slot1.getCount(), noBau.getCount());
                        slot1.grow(mover); noBau.shrink(mover);
                        if (noBau.isEmpty()) items.set(i, ItemStack.EMPTY);
                    }
                    setChanged();
                    return;
                }
            }
        }
    }

    // LOGÍSTICA: Esvazia a Saída e guarda no Baú
    private void autoDespejarSaidaNoStorage() {
        ItemStack saida = items.get(SLOT_SAIDA);
        // Only biofuel flasks are moved out; anything else in the output slot stays there.
        if (saida.isEmpty() || !saida.is(LuaAI.BIOFUEL_FLASK.get())) return;
        // First tops up existing matching storage stacks in slot order; an output of 5 meeting a
        // storage stack at 62 of 64 moves 2 there, and the other 3 continue to the next match.
        for (int i = INICIO_STORAGE; i < FIM_STORAGE; i++) {
            ItemStack noBau = items.get(i);
            if (!noBau.isEmpty() && ItemStack.isSameItemSameComponents(saida, noBau)) {
                int espaco = noBau.getMaxStackSize() - noBau.getCount();
                int mover = Math.min(espaco, saida.getCount());
                if (mover > 0) {
                    noBau.grow(mover); saida.shrink(mover); setChanged();
                    if (saida.isEmpty()) { items.set(SLOT_SAIDA, ItemStack.EMPTY); return; }
                }
            }
        }
        // Whatever is left goes into the first empty storage slot; if there is none, the rest
        // stays in the output, and bottling stops once that reaches a full stack.
        for (int i = INICIO_STORAGE; i < FIM_STORAGE; i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, saida.copy());
                items.set(SLOT_SAIDA, ItemStack.EMPTY);
                setChanged();
                break;
            }
        }
    }

    @Override
    public Component getDisplayName() { return Component.literal("§bBio-Refinaria Lunar"); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player player) {
        // The menu receives dataAccess so progress, energy and fluid reach the client screen.
        return new BiofuelRefineryMenu(id, playerInv, this, dataAccess);
    }

    @Override public int getContainerSize() { return FIM_STORAGE; }
    @Override public boolean isEmpty() { for (ItemStack s : items) if (!s.isEmpty()) return false; return true; }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    /**
     * Marks the entity changed only when something was actually removed.
     */
    @Override public ItemStack removeItem(int slot, int amount) { ItemStack res = ContainerHelper.removeItem(items, slot, amount); if (!res.isEmpty()) setChanged(); return res;}
    /**
     * Takes the whole stack without calling setChanged.
     */
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); setChanged(); }
    @Override public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }
    @Override public void clearContent() { items.clear(); setChanged(); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // These keys must match the ones read in loadAdditional.
        tag.putInt("Progresso", progresso); tag.putInt("Energia", energia); tag.putInt("FluidoBiofuel", fluidoBiofuel);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys leave the current value, which is zero for a freshly created entity.
        if (tag.contains("Progresso")) progresso = tag.getInt("Progresso");
        if (tag.contains("Energia")) energia = tag.getInt("Energia");
        if (tag.contains("FluidoBiofuel")) fluidoBiofuel = tag.getInt("FluidoBiofuel");
        // Clearing first makes slots that are absent from the tag end up empty instead of keeping
        // stale stacks.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
    }
}
