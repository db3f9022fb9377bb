package net.prirevan.jo;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot order is fixed: 0 empty flask, 1 sunflower seeds, 2 output, 3-29 storage, 30-56 player main
 * inventory, 57-65 hotbar. The ranges in quickMoveStack depend on this order, and the positions
 * match what BiofuelRefineryScreen draws.
 */
public class BiofuelRefineryMenu extends AbstractContainerMenu {
    private final Container refinariaContainer;
    private final ContainerData data;

    public BiofuelRefineryMenu(int id, Inventory playerInv) {
        // Client-side constructor: a blank 30-slot container and 6 data values, filled in by the
        // server's slot and data syncing.
        this(id, playerInv, new SimpleContainer(30), new SimpleContainerData(6));
    }

    public BiofuelRefineryMenu(int id, Inventory playerInv, Container container, ContainerData data) {
        super(LuaAI.BIOFUEL_REFINERY_MENU.get(), id);
        checkContainerSize(container, 30);
        checkContainerDataCount(data, 6);
        this.refinariaContainer = container;
        this.data = data;
        // 0 progress, 1 total time, 2/3 energy low/high, 4/5 fluid low/high.
        this.addDataSlots(data);
        container.startOpen(playerInv.player);

        // 0: Frasco Vazio
        this.addSlot(new Slot(container, BiofuelRefineryBlockEntity.SLOT_FRASCO_VAZIO, 44, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get());
            }
        });

        // 1: Sementes de Girassol
        this.addSlot(new Slot(container, BiofuelRefineryBlockEntity.SLOT_SEMENTE, 74, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(LuaAI.SUNFLOWER_SEEDS.get());
            }
        });

        // 2: Saída (só retirar)
        this.addSlot(new Slot(container, BiofuelRefineryBlockEntity.SLOT_SAIDA, 134, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });

        // Slots 3 a 29: armazenamento de frascos e sementes
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                int index = BiofuelRefineryBlockEntity.INICIO_STORAGE + col + row * 9;
                this.addSlot(new Slot(container, index, 8 + col * 18, 72 + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return stack.is(LuaAI.SUNFLOWER_SEEDS.get()) || stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())
                                || stack.is(LuaAI.BIOFUEL_FLASK.get());
                    }
                });
            }
        }

        // Inventário do Jogador (Mochila Principal 3x9)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }

        // Inventário do Jogador (Hotbar 1x9)
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 198));
        }
    }

    // --- Utilitários e Sincronização de Dados ---

    public int getProgressoPixels(int pixelsMax) {
        int progresso = data.get(0);
        int total = data.get(1);
        // A zero total (before the first sync) shows an empty bar. For example, 20 of 40 with 28
        // gives 14.
        return total > 0 && progresso > 0 ? progresso * pixelsMax / total : 0;
    }

    public int getEnergia() {
        long low = data.get(2) & 0xFFFF;
        long high = ((long) data.get(3) & 0xFFFF) << 16;
        return (int) (high | low);
    }

    public int getBarraEnergiaPixels(int pixelsMax) {
        long en = getEnergia();
        // Clamped to 0..pixelsMax. For example, 50000 of 100000 with 42 gives 21.
        return (int) Math.min(pixelsMax, Math.max(0L, en * pixelsMax / BiofuelRefineryBlockEntity.CAPACIDADE_ENERGIA));
    }

    public int getFluido() {
        long low = data.get(4) & 0xFFFF;
        long high = ((long) data.get(5) & 0xFFFF) << 16;
        return (int) (high | low);
    }

    public int getBarraFluidoPixels(int pixelsMax) {
        long fl = getFluido();
        return (int) Math.min(pixelsMax, Math.max(0L, fl * pixelsMax / BiofuelRefineryBlockEntity.CAPACIDADE_FLUIDO_MAX));
    }

    @Override
    public boolean stillValid(Player player) {
        return this.refinariaContainer.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.refinariaContainer.stopOpen(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();

            if (index < 30) {
                // Refinery slots empty into the player area, filling from the hotbar end first.
                if (!this.moveItemStackTo(stack, 30, 66, true)) {
                    return ItemStack.EMPTY;
                }
            } else if (stack.is(LuaAI.SUNFLOWER_SEEDS.get())) {
                // Seeds go to the seed slot first and overflow into storage.
                if (!this.moveItemStackTo(stack, 1, 2, false) && !this.moveItemStackTo(stack, 3, 30, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())) {
                if (!this.moveItemStackTo(stack, 0, 1, false) && !this.moveItemStackTo(stack, 3, 30, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (stack.is(LuaAI.BIOFUEL_FLASK.get())) {
                if (!this.moveItemStackTo(stack, 3, 30, false)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Unknown items are refused and stay where they are.
                return ItemStack.EMPTY;
            }

            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        // Returns a copy of the stack as it was before the move.
        return itemstack;
    }
}
