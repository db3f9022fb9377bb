/*
 * Runs a combustion generator block that burns whitelisted coal and wood items into an internal FE
 * buffer, charges a battery item and pushes energy into neighbouring blocks. On each server tick,
 * serverTick refills the fuel slot from the storage slots, counts down the current burn while
 * adding energy, lights a new item when idle and below capacity, charges the battery slot, updates
 * the block's LIT state and then exports energy. The energy and burn counters are shared by the
 * tick, the outward IEnergyStorage view, the ContainerData read by the menu, and NBT save and
 * load.
 */
package net.prirevan.jo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class SolidFuelGeneratorBlockEntity extends BlockEntity implements MenuProvider, Container {
    public static final int SLOT_COMBUSTIVEL = 0;
    public static final int SLOT_BATERIA = 1;
    public static final int INICIO_STORAGE = 2;
    /**
     * FIM_STORAGE is exclusive, so storage covers slots 2 to 28; together with the fuel and
     * battery slots, that makes the 29 entries of items.
     */
    public static final int FIM_STORAGE = 29;

    public static final int CAPACIDADE_ENERGIA = 50000;
    public static final int TAXA_GERACAO = 30; // FE/tick de geração
    public static final int TAXA_EXPORTACAO = 60; // FE/tick para fios/máquinas
    public static final int TAXA_RECARGA_BATERIA = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(29, ItemStack.EMPTY);

    private int energia = 0;
    private int tempoQueimaAtual = 0;
    private int tempoQueimaTotal = 0;

    /**
     * Outward energy view for blocks that query the capability: it refuses all input, and each
     * extract call takes at most TAXA_EXPORTACAO, bounded by the stored energy.
     */
    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return 0; // Não recebe energia externa
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // With 45 FE stored and a request of 100, extrair = min(45, min(60, 100)) = 45. A
            // simulated call reports the same amount without touching the buffer.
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
            return false; // Somente gera
        }
    };

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    /**
     * Gives the menu the burn counters, plus the energy split into its low and high 16-bit halves
     * at indices 2 and 3, so each synced value stays within 16 bits. For example, 50000 FE gives
     * index 2 = 50000 and index 3 = 0.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> tempoQueimaAtual;
                case 1 -> tempoQueimaTotal;
                case 2 -> energia & 0xFFFF;
                case 3 -> (energia >> 16) & 0xFFFF;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            if (index == 0) tempoQueimaAtual = value;
            else if (index == 1) tempoQueimaTotal = value;
            else if (index == 2) energia = (energia & ~0xFFFF) | (value & 0xFFFF);
            else if (index == 3) energia = (energia & 0xFFFF) | ((value & 0xFFFF) << 16);
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    public SolidFuelGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(LuaAI.SOLID_FUEL_GENERATOR_BE.get(), pos, state);
    }

    /**
     * Whitelist check: only these coal, wood and wooden-tool items count as fuel, whatever burn
     * time other items have. The tick also requires a positive burn time before it consumes one.
     */
    public static boolean ehCombustivelValido(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Vanilla (Carvão, Carvão Vegetal, Bloco de Carvão)
        if (stack.is(net.minecraft.world.item.Items.COAL) || 
            stack.is(net.minecraft.world.item.Items.CHARCOAL) || 
            stack.is(net.minecraft.world.item.Items.COAL_BLOCK)) return true;
        
        // Madeiras e tags
        if (stack.is(ItemTags.PLANKS) || stack.is(ItemTags.LOGS)) return true;
        if (stack.is(net.minecraft.world.item.Items.STICK)) return true;
        
        // Detritos de madeira (Ferramentas e armas de madeira)
        if (stack.is(net.minecraft.world.item.Items.WOODEN_SWORD) ||
            stack.is(net.minecraft.world.item.Items.WOODEN_PICKAXE) ||
            stack.is(net.minecraft.world.item.Items.WOODEN_AXE) ||
            stack.is(net.minecraft.world.item.Items.WOODEN_SHOVEL) ||
            stack.is(net.minecraft.world.item.Items.WOODEN_HOE)) return true;

        return false;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SolidFuelGeneratorBlockEntity gen) {
        // Captured before anything changes, so that the LIT block state is rewritten only when
        // burning starts or stops during this tick.
        boolean queimandoAntes = gen.tempoQueimaAtual > 0;

        // Autoabastecimento: move combustíveis válidos dos slots 2..28 para o slot de combustível
        gen.autoAbastecerCombustivelDoStorage();

        // Consome item queimando
        if (gen.tempoQueimaAtual > 0) {
            // The burn counter runs down even when the buffer is full; only the energy gain is
            // skipped then. Coal's 1600 ticks at 30 FE per tick yield up to 48000 FE, capped at
            // CAPACIDADE_ENERGIA.
            gen.tempoQueimaAtual--;
            // Gera energia em FE/tick
            if (gen.energia < CAPACIDADE_ENERGIA) {
                gen.energia = Math.min(CAPACIDADE_ENERGIA, gen.energia + TAXA_GERACAO);
                gen.setChanged();
            }
        }

        // Queima novo item
        if (gen.tempoQueimaAtual <= 0 && gen.energia < CAPACIDADE_ENERGIA) {
            // A new item is lit only when the previous burn has ended and the buffer has room, so
            // a full buffer stops fuel consumption.
            ItemStack combustivel = gen.items.get(SLOT_COMBUSTIVEL);
            if (!combustivel.isEmpty() && ehCombustivelValido(combustivel)) {
                // Burn time comes from the item's smelting fuel value; a value of zero leaves the
                // stack untouched and starts no burn.
                int tempo = combustivel.getBurnTime(RecipeType.SMELTING);
                if (tempo > 0) {
                    gen.tempoQueimaAtual = tempo;
                    gen.tempoQueimaTotal = tempo;
                    
                    // Consome item
                    if (combustivel.hasCraftingRemainingItem()) {
                        // An item with a crafting remainder is replaced by that remainder instead
                        // of shrinking the stack.
                        gen.items.set(SLOT_COMBUSTIVEL, combustivel.getCraftingRemainingItem());
                    } else {
                        combustivel.shrink(1);
                    }
                    gen.setChanged();
                }
            }
        }

        // Carregar Bateria FE Lua no slot 1
        ItemStack bat = gen.items.get(SLOT_BATERIA);
        // The battery's charge is read with getCarga and measured against the stack's max damage,
        // which serves as its capacity.
        if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem && gen.energia > 0) {
            int carga = LuaBatteryItem.getCarga(bat);
            int max = bat.getMaxDamage();
            if (carga < max) {
                // The transfer is capped by the rate, the missing charge and the buffer: a battery
                // at 990 of 1000 with 500 FE stored gives min(40, min(10, 500)) = 10. Energy is
                // deducted only when recarregar reports success.
                int recarregar = Math.min(TAXA_RECARGA_BATERIA, Math.min(max - carga, gen.energia));
                if (LuaBatteryItem.recarregar(bat, recarregar)) {
                    gen.energia -= recarregar;
                    gen.setChanged();
                }
            }
        }

        boolean queimandoAgora = gen.tempoQueimaAtual > 0;
        if (queimandoAntes != queimandoAgora) {
            // Flag 3 sends the new state to clients and notifies neighbours.
            level.setBlock(pos, state.setValue(SolidFuelGeneratorBlock.LIT, queimandoAgora), 3);
        }

        // Exportar energia para blocos vizinhos
        if (gen.energia > 0) {
            // A single budget of at most TAXA_EXPORTACAO per tick is shared across the six sides
            // in Direction.values() order, so earlier sides are served first. With 100 FE stored
            // and the first neighbour taking 45, the remaining sides can take at most 15 more.
            int disponivel = Math.min(TAXA_EXPORTACAO, gen.energia);
            for (Direction dir : Direction.values()) {
                BlockPos vizinho = pos.relative(dir);
                // Positions that are not loaded are skipped before any capability lookup.
                if (level.isLoaded(vizinho)) {
                    // Any exception or error from a neighbour's lookup or receiveEnergy is
                    // swallowed, so that side is skipped and the rest of the tick continues.
                    try {
                        // The capability is requested on the neighbour's face that touches this
                        // block, hence dir.getOpposite().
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
     * Moves fuel from storage into slot 0, taking from at most one storage stack per tick; nothing
     * happens when slot 0 already holds a full stack.
     */
    private void autoAbastecerCombustivelDoStorage() {
        ItemStack slotCombustivel = items.get(SLOT_COMBUSTIVEL);
        if (!slotCombustivel.isEmpty() && slotCombustivel.getCount() >= slotCombustivel.getMaxStackSize()) {
            return;
        }

        // The scan stops at the first valid fuel stack. If slot 0 is empty, that stack moves
        // whole; if it matches slot 0's item and components, it tops slot 0 up; if it is a
        // different fuel, nothing moves this tick.
        for (int i = INICIO_STORAGE; i < FIM_STORAGE; i++) {
            ItemStack noBau = items.get(i);
            if (noBau.isEmpty() || !ehCombustivelValido(noBau)) continue;

            if (slotCombustivel.isEmpty()) {
                // The copy goes into slot 0 and the storage slot is cleared, so the stack ends up
                // in one slot only.
                items.set(SLOT_COMBUSTIVEL, noBau.copy());
                items.set(i, ItemStack.EMPTY);
            } else if (ItemStack.isSameItemSameComponents(slotCombustivel, noBau)) {
                // Example: 60 coal in slot 0 with a max of 64 and 10 coal in storage gives mover =
                // min(4, 10) = 4, leaving 64 and 6.
                int mover = Math.min(slotCombustivel.getMaxStackSize() - slotCombustivel.getCount(), noBau.getCount());
                slotCombustivel.grow(mover);
                noBau.shrink(mover);
                if (noBau.isEmpty()) items.set(i, ItemStack.EMPTY);
            }

            setChanged();
            break;
        }
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // The battery slot takes only battery items; every other slot, storage included, takes
        // only whitelisted fuel.
        if (slot == SLOT_BATERIA) {
            return stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get());
        }
        return ehCombustivelValido(stack);
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("§6Gerador a Combustão");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
        // The menu receives this block entity as its container and dataAccess for the burn and
        // energy values.
        return new SolidFuelGeneratorMenu(id, inv, this, dataAccess);
    }

    @Override
    public int getContainerSize() { return 29; }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack res = ContainerHelper.removeItem(items, slot, amount);
        // setChanged runs only when something was actually removed.
        if (!res.isEmpty()) setChanged();
        return res;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energia", energia);
        tag.putInt("BurnCurrent", tempoQueimaAtual);
        tag.putInt("BurnTotal", tempoQueimaTotal);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Each counter is read only if its key is present; otherwise the current value is kept.
        if (tag.contains("Energia")) energia = tag.getInt("Energia");
        if (tag.contains("BurnCurrent")) tempoQueimaAtual = tag.getInt("BurnCurrent");
        if (tag.contains("BurnTotal")) tempoQueimaTotal = tag.getInt("BurnTotal");
        // Clearing first empties any slot absent from the tag, since loading fills only the slots
        // listed there.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
    }
}
