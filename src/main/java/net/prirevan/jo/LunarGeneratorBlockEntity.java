/*
 * Runs a generator that adds energy to a 5,000,000 FE buffer each server tick while it sees the
 * sky, more at night and scaled by moon brightness. The same tick then spends the buffer on
 * charging the battery in its single slot and on pushing energy into neighbouring blocks.
 * serverTick is the only place that produces energy and recomputes the sky and generation state.
 * The energia field it changes is the one read by the exposed storage, saved to NBT and split for
 * the menu through dataAccess. Outside blocks can only extract from the storage, never insert.
 */
package net.prirevan.jo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class LunarGeneratorBlockEntity extends BlockEntity implements MenuProvider, Container {
@SuppressWarnings("unused")
public static final int SLOT_BATERIA = 0;

public static final int CAPACIDADE_ENERGIA = 5_000_000; // 5 Milhões de FE
public static final int TAXA_EXPORTACAO = 25_000;       // Máximo exportado por tick
public static final int GERACAO_DIA = 600;              // Luz solar baixa
public static final int GERACAO_NOITE_BASE = 3600;      // Potência lunar base
public static final int TAXA_RECARGA_BATERIA = 500;     // Recarga da bateria no slot por tick

public final NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
private int energia = 0;
private int gerandoAgora = 0;
private boolean veOCeu = false;

/**
 * Extract-only storage: receiveEnergy always returns 0. Each extraction takes the smallest of the
 * stored energy, TAXA_EXPORTACAO and the request, so 10,000 stored with a 40,000 request gives
 * 10,000. A simulated call reports the amount without changing energia.
 */
private final IEnergyStorage energyStorage = new IEnergyStorage() {
@Override public int receiveEnergy(int maxReceive, boolean simulate) {
return 0;
}

@Override public int extractEnergy(int maxExtract, boolean simulate) {
int extrair = Math.min(energia, Math.min(TAXA_EXPORTACAO, maxExtract));
if (!simulate && extrair > 0) {
energia -= extrair;
setChanged();
}
return extrair;
}

@Override public int getEnergyStored() { return energia; }
@Override public int getMaxEnergyStored() { return CAPACIDADE_ENERGIA; }
@Override public boolean canExtract() { return energia > 0; }
@Override public boolean canReceive() { return false; }
};

public IEnergyStorage getEnergyStorage() {
return energyStorage;
}

/**
 * Splits each int into 16-bit halves so the menu can carry them through five data slots: 0 and 1
 * are energia low and high, 2 and 3 are gerandoAgora, 4 is veOCeu as 0 or 1. For example 5,000,000
 * is 0x4C4B40, sent as 19264 and 76.
 */
public final ContainerData dataAccess = new ContainerData() {
@Override
public int get(int index) {
return switch (index) {
case 0 -> energia & 0xFFFF;
case 1 -> (energia >> 16) & 0xFFFF;
case 2 -> gerandoAgora & 0xFFFF;
case 3 -> (gerandoAgora >> 16) & 0xFFFF;
case 4 -> veOCeu ? 1 : 0;
default -> 0;
};
}

@Override
public void set(int index, int value) {
if (index == 0) {
// Each index rebuilds one half and keeps the other as it is, so the value is only complete once
// both of its indices have been set.
energia = (energia & 0xFFFF0000) | (value & 0xFFFF);
} else if (index == 1) {
energia = (energia & 0x0000FFFF) | ((value & 0xFFFF) << 16);
} else if (index == 2) {
gerandoAgora = (gerandoAgora & 0xFFFF0000) | (value & 0xFFFF);
} else if (index == 3) {
gerandoAgora = (gerandoAgora & 0x0000FFFF) | ((value & 0xFFFF) << 16);
} else if (index == 4) {
veOCeu = value == 1;
}
}

@Override
public int getCount() {
return 5;
}
};

public LunarGeneratorBlockEntity(BlockPos pos, BlockState state) {
super(LuaAI.LUNAR_GENERATOR_BE.get(), pos, state);
}

/**
 * Production is added first, then the battery is charged, and only what is left is exported, so
 * the slot is served before neighbours each tick.
 */
public static void serverTick(Level level, BlockPos pos, BlockState state, LunarGeneratorBlockEntity gen) {
gen.veOCeu = level.canSeeSky(pos.above());
boolean noite = level.isNight();
int producao = 0;

if (gen.veOCeu) {
if (noite) {
// With a moon brightness of 0.5 this gives 3600 + 1800 = 5400 FE; the float result is truncated to
// int.
float moonFactor = level.getMoonBrightness();
// 3600 base + até 3600 extra com lua cheia = até 7200 FE/t
producao = (int) (GERACAO_NOITE_BASE + GERACAO_NOITE_BASE * moonFactor);
} else {
producao = GERACAO_DIA;
}
// Injeta diretamente no buffer de 5M
if (gen.energia < CAPACIDADE_ENERGIA) {
// Clamped to the capacity: 4,998,000 plus 3,600 stores 5,000,000.
gen.energia = Math.min(CAPACIDADE_ENERGIA, gen.energia + producao);
gen.setChanged();
}
}

// The reported rate is 0 once the buffer is full, and also when the sky is blocked, because
// producao stays 0 then.
gen.gerandoAgora = gen.energia >= CAPACIDADE_ENERGIA ? 0 : producao;

// Carga da bateria instalada no slot
ItemStack bat = gen.items.get(SLOT_BATERIA);
if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
if (gen.energia > 0) {
int carga = LuaBatteryItem.getCarga(bat);
int max = bat.getMaxDamage();
if (carga < max) {
// Moves the smallest of 500, the battery's missing charge and the buffer; charge 9,800 of 10,000
// with 300 FE stored moves 200. Energy is only taken when recarregar reports success.
int recarregar = Math.min(TAXA_RECARGA_BATERIA, Math.min(max - carga, gen.energia));
if (LuaBatteryItem.recarregar(bat, recarregar)) {
gen.energia -= recarregar;
gen.setChanged();
}
}
}
}

// Atualiza o estado ACTIVE do bloco
boolean ativo = noite && gen.veOCeu;
// ACTIVE follows night and open sky only, not whether the buffer is full. setBlock runs only on a
// change, with flag 3 to update neighbours and clients.
if (state.getValue(LunarGeneratorBlock.ACTIVE) != ativo) {
level.setBlock(pos, state.setValue(LunarGeneratorBlock.ACTIVE, ativo), 3);
}

// Exporta energia para os vizinhos carregados
if (gen.energia > 0) {
// disponivel is one budget shared by all six directions, not a per-side amount, and the loop stops
// once it is spent.
int disponivel = Math.min(TAXA_EXPORTACAO, gen.energia);
for (Direction dir : Direction.values()) {
BlockPos vizinho = pos.relative(dir);
if (level.isLoaded(vizinho)) {
try {
// Asks for the neighbour's capability on the face that touches this block. A Throwable from one
// neighbour is swallowed, so the remaining directions still get their turn.
IEnergyStorage receptor = level.getCapability(Capabilities.EnergyStorage.BLOCK, vizinho, dir.getOpposite());
if (receptor != null && receptor.canReceive()) {
int enviado = receptor.receiveEnergy(disponivel, false);
if (enviado > 0) {
gen.energia -= enviado;
disponivel -= enviado;
gen.setChanged();
if (disponivel <= 0) break;
}
}
} catch (Throwable ignored) {}
}
}
}
}

/**
 * Accepts a LuaBatteryItem instance or the registered battery item; the slot number is not
 * checked.
 */
public boolean canPlaceItem(int slot, ItemStack stack) {
return stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get());
}

public Component getDisplayName() {
return Component.literal("Gerador Lunar");
}

@Override
public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
return new LunarGeneratorMenu(id, inv, this, dataAccess);
}

@Override public int getContainerSize() { return 1; }
@Override public boolean isEmpty() { return items.get(0).isEmpty(); }
@Override public ItemStack getItem(int slot) { return items.get(slot); }

@Override
public ItemStack removeItem(int slot, int amount) {
ItemStack res = ContainerHelper.removeItem(items, slot, amount);
if (!res.isEmpty()) setChanged();
return res;
}

@Override
public ItemStack removeItemNoUpdate(int slot) {
// Unlike removeItem, this does not call setChanged.
return ContainerHelper.takeItem(items, slot);
}

@Override
public void setItem(int slot, ItemStack stack) {
items.set(slot, stack);
setChanged();
}

@Override
public boolean stillValid(Player player) {
return Container.stillValidBlockEntity(this, player);
}

@Override
public void clearContent() {
items.clear();
setChanged();
}

@Override
protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
super.saveAdditional(tag, registries);
tag.putInt("Energia", energia);
ContainerHelper.saveAllItems(tag, items, registries);
}

@Override
protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
super.loadAdditional(tag, registries);
// A tag without Energia keeps the current value instead of resetting it to 0.
if (tag.contains("Energia")) {
energia = tag.getInt("Energia");
}
// The slot is cleared first so a tag without the item leaves it empty rather than keeping the old
// stack.
items.clear();
ContainerHelper.loadAllItems(tag, items, registries);
}
}
