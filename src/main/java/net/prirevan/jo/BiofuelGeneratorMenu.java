/*
 * Builds the slot layout and data syncing for a biofuel generator's menu. It has 30 generator
 * slots (menu indices 0-29), then 27 backpack slots (30-56) and 9 hotbar slots (57-65) from the
 * player inventory. Four synced integers carry two 32-bit readings, energy and fluid, each split
 * into a low and a high 16-bit half that the getters join again. Placement rules on the generator
 * slots and the routing in quickMoveStack use the same item tests, so a shift-click only puts
 * items where a manual drop would be accepted.
 */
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

public class BiofuelGeneratorMenu extends AbstractContainerMenu {
    private final Container generatorContainer;
    private final ContainerData data;

    public BiofuelGeneratorMenu(int id, Inventory playerInv) {
        // Builds the menu over an empty 30-slot container and four zeroed data values; the
        // readings then arrive through the data slots registered in the main constructor.
        this(id, playerInv, new SimpleContainer(30), new SimpleContainerData(4));
    }

    public BiofuelGeneratorMenu(int id, Inventory playerInv, Container container, ContainerData data) {
        super(LuaAI.BIOFUEL_GENERATOR_MENU.get(), id);
        // Rejects a container with fewer than 30 slots and data with fewer than four values, since
        // slot indices up to 29 and data indices up to 3 are used below.
        checkContainerSize(container, 30);
        checkContainerDataCount(data, 4);
        this.generatorContainer = container;
        this.data = data;
        // Registers the four values as data slots so the menu keeps them synchronized; the getters
        // read them back from this same object.
        this.addDataSlots(data);
        // Paired with stopOpen in removed.
        container.startOpen(playerInv.player);

        // 0: Frasco de Biocombustível
        this.addSlot(new Slot(container, 0, 55, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(LuaAI.BIOFUEL_FLASK.get());
            }
        });

        // 1: Slot de Saída
        this.addSlot(new Slot(container, 1, 105, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });

        // 2: Slot da Bateria LuaBattery
        this.addSlot(new Slot(container, 2, 138, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Accepts any LuaBatteryItem instance as well as the registered battery item;
                // quickMoveStack repeats this exact test.
                return stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get());
            }
        });

        // Slots 3 a 29
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Storage slots fill indices 3 to 29 row by row: row 0, col 0 gives 3 and row 2,
                // col 8 gives 3 + 8 + 18 = 29.
                int index = 3 + col + row * 9;
                this.addSlot(new Slot(container, index, 8 + col * 18, 72 + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return stack.is(LuaAI.BIOFUEL_FLASK.get()) || stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get());
                    }
                });
            }
        }

        // Inventário do Jogador (Mochila Principal 3x9)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory indices 9 to 35 are the backpack; indices 0 to 8, added next,
                // are the hotbar.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }

        // Inventário do Jogador (Hotbar 1x9)
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 198));
        }
    }

    // --- Utilitários e Sincronização de Dados ---

    public int getEnergia() {
        // Masking with 0xFFFF recovers the unsigned half even if the value comes back negative: a
        // low of -31072 masks to 34464, and with a high of 1 shifted to 65536 the result is
        // 100000.
        long low = data.get(0) & 0xFFFF;
        long high = ((long) data.get(1) & 0xFFFF) << 16;
        return (int) (high | low);
    }

    public int getBarraEnergiaPixels(int pixelsMax) {
        long en = getEnergia();
        // Multiplies in long before dividing so that energy times pixelsMax cannot overflow int; a
        // full buffer yields exactly pixelsMax, and other results truncate toward zero.
        return (int) (en * pixelsMax / BiofuelGeneratorBlockEntity.CAPACIDADE_ENERGIA);
    }

    public int getFluido() {
        long low = data.get(2) & 0xFFFF;
        long high = ((long) data.get(3) & 0xFFFF) << 16;
        return (int) (high | low);
    }

    public int getBarraFluidoPixels(int pixelsMax) {
        long fl = getFluido();
        // Same scaling as the energy bar, but against the fluid tank capacity.
        return (int) (fl * pixelsMax / BiofuelGeneratorBlockEntity.CAPACIDADE_FLUIDO_MAX);
    }

    @Override
    public boolean stillValid(Player player) {
        return this.generatorContainer.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.generatorContainer.stopOpen(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();

            // Indices below 30 are generator slots; their items go to player slots 30-65, searched
            // from the hotbar end because the reverse flag is set.
            if (index < 30) {
                if (!this.moveItemStackTo(stack, 30, 66, true)) {
                    // Returning EMPTY tells the caller that nothing moved, so the shift-click
                    // stops.
                    return ItemStack.EMPTY;
                }
            } else {
                // Player-side items are routed by type: batteries only to slot 2, full flasks to
                // slot 0 and then the storage slots, empty flasks only to storage, and anything
                // else is refused. Slot 1 is never a target.
                if (stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get())) {
                    if (!this.moveItemStackTo(stack, 2, 3, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (stack.is(LuaAI.BIOFUEL_FLASK.get())) {
                    if (!this.moveItemStackTo(stack, 0, 1, false)) {
                        if (!this.moveItemStackTo(stack, 3, 30, false)) {
                            return ItemStack.EMPTY;
                        }
                    }
                } else if (stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())) {
                    if (!this.moveItemStackTo(stack, 3, 30, false)) {
                        return ItemStack.EMPTY;
                    }
                } else {
                    return ItemStack.EMPTY;
                }
            }

            // moveItemStackTo shrinks the stack in place, so an emptied stack clears the slot and
            // a partial move only marks it changed.
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        // Returns the copy taken before the move.
        return itemstack;
    }
}
