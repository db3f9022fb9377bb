/*
 * Keeps a broken pet core, a repair wrench and an output slot together with an internal energy
 * buffer, and repairs the core over time. Each server tick, serverTick first pulls a little energy
 * from one adjacent ChargingStationBlockEntity. It then asks podeIniciarReparo whether the slots
 * and the stored energy allow a repair, and advances progresso. When progresso reaches
 * TEMPO_TOTAL_REPARO, concluirReparo puts a restored copy in the output, spends energy and wears
 * the wrench. The energia field is shared by the energy capability, the ContainerData sync view,
 * the tick and save/load, and progresso drops back to zero whenever the repair conditions fail.
 */
package net.prirevan.jo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PetRepairStationBlockEntity extends BlockEntity implements MenuProvider, Container {

    /**
     * Indexes into items; PetRepairStationMenu uses the same indices 0, 1 and 2 for its first
     * three slots.
     */
    public static final int SLOT_CAPSULA = 0;
    public static final int SLOT_CHAVE = 1;
    public static final int SLOT_SAIDA = 2;

    // 3 segundos por reparo
    public static final int TEMPO_TOTAL_REPARO = 60;

    // Capacidade interna
    public static final int CAPACIDADE_ENERGIA = 100000;
    /**
     * podeIniciarReparo needs at least this much before progress advances, and concluirReparo
     * subtracts it, so a full 100000 buffer covers ten repairs.
     */
    public static final int CUSTO_ENERGIA_REPARO = 10000;
    /**
     * Per-tick cap on energy gained, both through energyStorage and from the neighbouring charging
     * station; at 25 per tick, one repair's 10000 FE takes 400 ticks to gather.
     */
    public static final int TAXA_CARGA_LENTA = 25;

    /**
     * The fixed size of 3 matches getContainerSize; all Container methods below read and write
     * this list directly.
     */
    public final NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    private int progresso = 0;
    private int energia = 0;

    /**
     * Insert-only view of energia that is exposed through getEnergyStorage; it offers no way to
     * extract.
     */
    private final net.neoforged.neoforge.energy.IEnergyStorage energyStorage = new net.neoforged.neoforge.energy.IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int espaco = CAPACIDADE_ENERGIA - energia;
            // Accepts the smallest of free space, rate cap and offer: with energia at 99990 and
            // 1000 offered, space is 10, so 10 is accepted; a simulated call returns the same
            // number without storing it.
            int aceitar = Math.min(espaco, Math.min(TAXA_CARGA_LENTA, maxReceive));
            if (!simulate && aceitar > 0) { energia += aceitar; setChanged(); }
            return aceitar;
        }
        @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return energia; }
        @Override public int getMaxEnergyStored() { return CAPACIDADE_ENERGIA; }
        @Override public boolean canExtract() { return false; }
        // Reports false only once the buffer is exactly full.
        @Override public boolean canReceive() { return energia < CAPACIDADE_ENERGIA; }
    };

    public net.neoforged.neoforge.energy.IEnergyStorage getEnergyStorage() { return energyStorage; }

    /**
     * Syncs progress, the constant total and the energy to an open menu, with energy split into
     * two 16-bit halves so each synced value fits in 16 bits.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            switch (index) {
                case 0: return progresso;
                case 1: return TEMPO_TOTAL_REPARO;
                // Example: 100000 is 65536 + 34464, so index 2 gives 34464 and index 3 gives 1.
                case 2: return energia & 0xFFFF;
                case 3: return (energia >> 16) & 0xFFFF;
                default: return 0;
            }
        }
        @Override
        public void set(int index, int value) {
            // Rebuilds energia from whichever half arrives, keeping the other half; index 1 is
            // ignored because the total is a constant.
            if (index == 0) progresso = value;
            else if (index == 2) energia = (energia & ~0xFFFF) | (value & 0xFFFF);
            else if (index == 3) energia = (energia & 0xFFFF) | ((value & 0xFFFF) << 16);
        }
        @Override public int getCount() { return 4; } // Inclui a energia em duas metades de 16 bits pro cliente
    };

    public PetRepairStationBlockEntity(BlockPos pos, BlockState state) {
        super(LuaAI.PET_REPAIR_STATION_BE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PetRepairStationBlockEntity station) {
        
        // 1. CARGA PASSIVA DA BASE DE CARGA VIZINHA
        if (station.energia < CAPACIDADE_ENERGIA) {
            // Sides are checked in Direction order, and only the first charging station with
            // energy above its reserve supplies this tick.
            for (Direction dir : Direction.values()) {
                BlockEntity vizinho = level.getBlockEntity(pos.relative(dir));
                if (vizinho instanceof ChargingStationBlockEntity baseCarga) {
                    // Deixa 10.000 FE na base e puxa no máximo TAXA_CARGA_LENTA por tick
                    int disponivel = baseCarga.getEnergiaArmazenada() - ChargingStationBlockEntity.RESERVA_SEGURANCA_PETS;
                    if (disponivel > 0) {
                        // Example: 5 available and the station at 99990 gives min(5, min(25, 10))
                        // = 5.
                        int puxar = Math.min(disponivel, Math.min(TAXA_CARGA_LENTA, CAPACIDADE_ENERGIA - station.energia));

                        baseCarga.setEnergiaArmazenada(baseCarga.getEnergiaArmazenada() - puxar);
                        station.energia += puxar;
                        station.setChanged();
                        break; // Pega energia de um lado e já sai do loop
                    }
                }
            }
        }

        // 2. LÓGICA NORMAL DE CONSERTO
        ItemStack capsula = station.items.get(SLOT_CAPSULA);
        ItemStack chave = station.items.get(SLOT_CHAVE);
        ItemStack saida = station.items.get(SLOT_SAIDA);

        boolean podeReparar = station.podeIniciarReparo(capsula, chave, saida);

        if (podeReparar) {
            station.progresso++;
            // Plays the working sound once every 15 game ticks while a repair runs.
            if (level.getGameTime() % 15 == 0L) {
                level.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.4F, 1.4F);
            }
            if (station.progresso >= TEMPO_TOTAL_REPARO) {
                // After completion the output slot is filled, so on the next tick
                // podeIniciarReparo fails until the output is taken.
                station.concluirReparo();
                station.progresso = 0;
                level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.8F, 1.2F);
            }
            station.setChanged();
        } else if (station.progresso != 0) {
            station.progresso = 0;
            station.setChanged();
        }

        boolean trabalhando = station.progresso > 0;
        // The block state is written only when WORKING differs, which avoids a setBlock call on
        // every tick.
        if (state.getValue(PetRepairStationBlock.WORKING) != trabalhando) {
            level.setBlock(pos, state.setValue(PetRepairStationBlock.WORKING, trabalhando), Block.UPDATE_ALL);
        }
    }

    private boolean podeIniciarReparo(ItemStack capsula, ItemStack chave, ItemStack saida) {
        // The output must be empty because concluirReparo overwrites slot 2.
        if (capsula.isEmpty() || chave.isEmpty() || !saida.isEmpty()) return false;
        if (!(chave.getItem() instanceof RepairWrenchItem)) return false;

        // Exige 10k para ligar a máquina
        if (energia < CUSTO_ENERGIA_REPARO) return false;

        boolean ehCapsulaValida = capsula.is(LuaAI.LUA_CORE.get()) || capsula.is(LuaAI.FLORA_CORE.get()) || capsula.is(LuaAI.NEXUS_CORE.get()) || capsula.is(LuaAI.TRITON_CORE.get()) || capsula.is(LuaAI.SYLVAN_CORE.get()) || capsula.is(LuaAI.GEO_CORE.get()) || capsula.is(LuaAI.CIPHER_CORE.get()) || capsula.is(LuaAI.VOLT_CORE.get()) || capsula.is(LuaAI.HUNTER_CORE.get());
        if (!ehCapsulaValida) return false;

        CustomData data = capsula.get(DataComponents.CUSTOM_DATA);
        // A core without custom data counts as not broken and cannot be repaired.
        if (data == null) return false;
        CompoundTag tag = data.copyTag();

        // The broken flag may sit at the top level or inside any of the nine per-pet compound
        // tags.
        boolean quebrado = tag.getBoolean("Quebrado") || (tag.contains("LuaData") && tag.getCompound("LuaData").getBoolean("Quebrado")) || (tag.contains("FloraData") && tag.getCompound("FloraData").getBoolean("Quebrado")) || (tag.contains("NexusData") && tag.getCompound("NexusData").getBoolean("Quebrado")) || (tag.contains("TritonData") && tag.getCompound("TritonData").getBoolean("Quebrado")) || (tag.contains("SylvanData") && tag.getCompound("SylvanData").getBoolean("Quebrado")) || (tag.contains("GeoData") && tag.getCompound("GeoData").getBoolean("Quebrado")) || (tag.contains("CipherData") && tag.getCompound("CipherData").getBoolean("Quebrado")) || (tag.contains("VoltData") && tag.getCompound("VoltData").getBoolean("Quebrado")) || (tag.contains("HunterData") && tag.getCompound("HunterData").getBoolean("Quebrado"));
        if (!quebrado) return false;

        int durabilidadeRestante = chave.getMaxDamage() - chave.getDamageValue();
        // The wrench needs at least one use left; for example, max damage 64 with damage 63 still
        // passes.
        return durabilidadeRestante >= 1;
    }

    private void concluirReparo() {
        ItemStack capsula = items.get(SLOT_CAPSULA);
        ItemStack chave = items.get(SLOT_CHAVE);
        if (capsula.isEmpty() || chave.isEmpty()) return;

        // Consome a energia interna da estação
        energia = Math.max(0, energia - CUSTO_ENERGIA_REPARO);

        // The copy is edited and moved to the output, while the input slot is emptied below.
        ItemStack restaurada = capsula.copy();

        CustomData.update(DataComponents.CUSTOM_DATA, restaurada, tag -> {
            tag.remove("Quebrado");

            // Each per-pet tag present gets its flag cleared, its health set to a fixed value (20
            // or 24 depending on the pet) and its stored battery recharged.
            if (tag.contains("LuaData")) { var t = tag.getCompound("LuaData"); t.remove("Quebrado"); t.putFloat("LuaHealth", 20.0f); recarregarBateriaInternaDoPet(t); }
            if (tag.contains("FloraData")) { var t = tag.getCompound("FloraData"); t.remove("Quebrado"); t.putFloat("FloraHealth", 20.0f); t.putInt("PolenLunar", 100); recarregarBateriaInternaDoPet(t); }
            if (tag.contains("NexusData")) { var t = tag.getCompound("NexusData"); t.remove("Quebrado"); t.putFloat("NexusHealth", 20.0f); recarregarBateriaInternaDoPet(t); }
            if (tag.contains("TritonData")) { var t = tag.getCompound("TritonData"); t.remove("Quebrado"); t.putFloat("TritonHealth", 24.0f); recarregarBateriaInternaDoPet(t); }
            if (tag.contains("SylvanData")) { var t = tag.getCompound("SylvanData"); t.remove("Quebrado"); t.putFloat("SylvanHealth", 20.0f); recarregarBateriaInternaDoPet(t); }
            if (tag.contains("GeoData")) { var t = tag.getCompound("GeoData"); t.remove("Quebrado"); t.putFloat("GeoHealth", 24.0f); recarregarBateriaInternaDoPet(t); }
            if (tag.contains("CipherData")) { var t = tag.getCompound("CipherData"); t.remove("Quebrado"); t.putFloat("CipherHealth", 20.0f); recarregarBateriaInternaDoPet(t); }
            if (tag.contains("VoltData")) { var t = tag.getCompound("VoltData"); t.remove("Quebrado"); t.putFloat("VoltHealth", 20.0f); recarregarBateriaInternaDoPet(t); }
            if (tag.contains("HunterData")) { var t = tag.getCompound("HunterData"); t.remove("Quebrado"); t.putFloat("HunterHealth", 24.0f); recarregarBateriaInternaDoPet(t); }
        });

        items.set(SLOT_SAIDA, restaurada);
        items.set(SLOT_CAPSULA, ItemStack.EMPTY);

        // Example: max damage 64 and damage 63 gives 64, so the wrench is removed; damage 10
        // becomes 11.
        int novoDano = chave.getDamageValue() + 1;
        if (novoDano >= chave.getMaxDamage()) {
            items.set(SLOT_CHAVE, ItemStack.EMPTY);
        } else {
            chave.setDamageValue(novoDano);
        }
    }

    /**
     * Clears the damage component of the entry stored at Slot 2 of the pet's saved inventory list.
     * A pet with no such list is left unchanged.
     */
    private static void recarregarBateriaInternaDoPet(CompoundTag petTag) {
        if (petTag.contains("PetInventory", 9)) { // 9 = ListTag
            ListTag listaItens = petTag.getList("PetInventory", 10); // 10 = CompoundTag
            for (int i = 0; i < listaItens.size(); i++) {
                CompoundTag itemTag = listaItens.getCompound(i);
                if (itemTag.getByte("Slot") == 2) {
                    itemTag.getCompound("components").remove("minecraft:damage"); // Zera o dano = Bateria 100% Cheia!
                }
            }
        }
    }

    @Override
    public Component getDisplayName() { return Component.literal("§bEstação de Reparo"); }
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player player) { return new PetRepairStationMenu(id, playerInv, this, dataAccess); }

    @Override
    public int getContainerSize() { return 3; }
    @Override
    public boolean isEmpty() { for (ItemStack s : items) if (!s.isEmpty()) return false; return true; }
    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }
    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack res = net.minecraft.world.ContainerHelper.removeItem(items, slot, amount);
        // The block entity is marked dirty only if something was actually taken.
        if (!res.isEmpty()) setChanged();
        return res;
    }
    @Override
    public ItemStack removeItemNoUpdate(int slot) { return net.minecraft.world.ContainerHelper.takeItem(items, slot); }
    @Override
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); setChanged(); }
    @Override
    public boolean stillValid(Player player) { return net.minecraft.world.Container.stillValidBlockEntity(this, player); }
    @Override
    public void clearContent() { items.clear(); setChanged(); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Progresso", progresso);
        tag.putInt("Energia", energia);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key keeps the current value.
        if (tag.contains("Progresso")) progresso = tag.getInt("Progresso");
        if (tag.contains("Energia")) energia = tag.getInt("Energia");
        // Cleared first so that slots absent from the saved tag end up empty.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
    }
}
