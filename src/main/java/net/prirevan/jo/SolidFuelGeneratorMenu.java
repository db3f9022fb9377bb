/*
 * Defines the container behind the solid fuel generator, with 29 generator slots followed by the
 * player's 27 inventory slots and 9 hotbar slots. Menu indices 0–28 map to the generator (0 fuel,
 * 1 battery, 2–28 buffer), 29–55 to the player's main inventory and 56–64 to the hotbar. Four
 * synced integers come through ContainerData: a positive index 0 means burning, and indices 2 and
 * 3 hold the low and high halves of the stored energy. Shift-clicks route stacks by item type
 * between these ranges.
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

public class SolidFuelGeneratorMenu extends AbstractContainerMenu {

    private final Container generatorContainer;
    private final ContainerData data;

    public SolidFuelGeneratorMenu(int id, Inventory playerInv) {
        // Used where no block entity is at hand; the empty 29-slot container and 4-value data must
        // match the size checks below, and they are filled later as the server syncs.
        this(id, playerInv, new SimpleContainer(29), new SimpleContainerData(4));
    }

    public SolidFuelGeneratorMenu(int id, Inventory playerInv, Container container, ContainerData data) {
        super(LuaAI.SOLID_FUEL_GENERATOR_MENU.get(), id);
        // Both checks throw if the backing container or data array is smaller than the layout
        // expects.
        checkContainerSize(container, 29);
        checkContainerDataCount(data, 4);
        this.generatorContainer = container;
        this.data = data;

        // Registers the four values for syncing; the client's getters below read only these synced
        // copies.
        addDataSlots(data);
        // Paired with stopOpen in removed, so every open is matched by a close.
        container.startOpen(playerInv.player);

        // SLOT 0: Combustível Principal (Centro - Posição da Fornalha)
        this.addSlot(new Slot(container, 0, 80, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return SolidFuelGeneratorBlockEntity.ehCombustivelValido(stack);
            }
        });

        // SLOT 1: Bateria (Esquerda)
        this.addSlot(new Slot(container, 1, 38, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Accepts any LuaBatteryItem subclass or the registered battery item itself.
                return stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get());
            }
        });

        // SLOTS 2 a 28: Buffer de 3 linhas x 9 colunas (Parte inferior)
        for (int y = 0; y < 3; ++y) {
            for (int x = 0; x < 9; ++x) {
                // Row-major numbering after the two special slots; for example y=1, x=3 gives
                // index 2+3+9=14, drawn at 62, 90.
                int index = 2 + x + y * 9;
                this.addSlot(new Slot(container, index, 8 + x * 18, 72 + y * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return SolidFuelGeneratorBlockEntity.ehCombustivelValido(stack);
                    }
                });
            }
        }

        // Inventário do Jogador
        for (int y = 0; y < 3; ++y) {
            for (int x = 0; x < 9; ++x) {
                // Player inventory indices 9–35 (0–8 are the hotbar), which become menu slots
                // 29–55.
                this.addSlot(new Slot(playerInv, x + y * 9 + 9, 8 + x * 18, 140 + y * 18));
            }
        }

        // Hotbar do Jogador
        for (int x = 0; x < 9; ++x) {
            // Hotbar indices 0–8 become menu slots 56–64, the end of the range quick-move uses.
            this.addSlot(new Slot(playerInv, x, 8 + x * 18, 198));
        }
    }

    public boolean isQueimando() { return data.get(0) > 0; }
    public int getEnergia() {
        // The energy value is carried in two data slots of 16 bits each, and masking with 0xFFFF
        // undoes sign extension; 70000, for example, arrives as low 4464 and high 1, giving
        // 65536+4464.
        int low = data.get(2) & 0xFFFF;
        int high = (data.get(3) & 0xFFFF) << 16;
        return high | low;
    }
    public int getBarraEnergiaPixels(int pixelsMax) {
        long en = getEnergia();
        long max = SolidFuelGeneratorBlockEntity.CAPACIDADE_ENERGIA;
        // Multiplies in long so energy times pixels cannot overflow, then clamps to 0..pixelsMax;
        // at half capacity with 42 pixels this yields 21.
        return (int) Math.min(pixelsMax, Math.max(0L, en * pixelsMax / max));
    }

    @Override
    public boolean stillValid(Player player) { return this.generatorContainer.stillValid(player); }
    @Override
    public void removed(Player player) { super.removed(player); this.generatorContainer.stopOpen(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackNoSlot = slot.getItem();
            itemstack = stackNoSlot.copy();
            // Generator slots go to player slots 29–64, and the reverse flag fills from the hotbar
            // end first.
            if (index < 29) {
                // Do gerador para o inventário (Move o item para a hotbar ou inventário principal)
                if (!this.moveItemStackTo(stackNoSlot, 29, 65, true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Do jogador para o gerador
                if (stackNoSlot.getItem() instanceof LuaBatteryItem || stackNoSlot.is(LuaAI.LUA_BATTERY.get())) {
                    // Baterias vão apenas para o slot 1
                    if (!this.moveItemStackTo(stackNoSlot, 1, 2, false)) return ItemStack.EMPTY;
                } else if (SolidFuelGeneratorBlockEntity.ehCombustivelValido(stackNoSlot)) {
                    // Tenta jogar no slot 0 de combustível, depois no buffer 2 a 28
                    if (!this.moveItemStackTo(stackNoSlot, 0, 1, false)) {
                        // The buffer is tried only when slot 0 took nothing; a partial fit in slot
                        // 0 counts as a move, so the rest stays in the player's slot.
                        if (!this.moveItemStackTo(stackNoSlot, 2, 29, false)) return ItemStack.EMPTY;
                    }
                } else {
                    return ItemStack.EMPTY;
                }
            }
            // An emptied source slot is cleared; a partly moved one is only marked changed.
            if (stackNoSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        // Holds the stack as it was before the move; EMPTY is returned whenever nothing could
        // move.
        return itemstack;
    }
}
