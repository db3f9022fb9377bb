/*
 * Joins the generator's one-slot container and five synced numbers to the player inventory for
 * LunarGeneratorScreen. The server passes the block entity's real container and data; the client
 * builds blanks that the menu's data sync then fills. Energy and current generation each travel as
 * two 16-bit halves that the getters put back together, and slot 4 is an open-sky flag. startOpen
 * in the constructor is paired with stopOpen in removed, and shift-click moves only batteries,
 * between slot 0 and the player's slots.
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

/**
 * Slot order is fixed: 0 battery, 1-27 player main inventory, 28-36 hotbar. Positions match the
 * 192-pixel-wide LunarGeneratorScreen.
 */
public class LunarGeneratorMenu extends AbstractContainerMenu {
    /**
     * Kept so stillValid and stopOpen go to the same container the slots read from.
     */
    private final Container geradorContainer;
    private final ContainerData data;

    public LunarGeneratorMenu(int id, Inventory playerInv) {
        // Client-side constructor: a blank 1-slot container and 5 data values, filled by sync.
        this(id, playerInv, new SimpleContainer(1), new SimpleContainerData(5));
    }

    /**
     * Size checks fail at once if the container has fewer than 1 slot or the data fewer than 5
     * values, before any slot is built.
     */
    public LunarGeneratorMenu(int id, Inventory playerInv, Container container, ContainerData data) {
        super(LuaAI.LUNAR_GENERATOR_MENU.get(), id);
        checkContainerSize(container, 1);
        checkContainerDataCount(data, 5);
        this.geradorContainer = container;
        this.data = data;
        // 0/1 energy low/high, 2/3 generation now low/high, 4 open sky.
        this.addDataSlots(data);
        // Paired with stopOpen in removed; every menu that opens must close the container too.
        container.startOpen(playerInv.player);

        // 0: Slot da Bateria
        this.addSlot(new Slot(container, LunarGeneratorBlockEntity.SLOT_BATERIA, 158, 36) {
            // Only LuaBatteryItem goes in by hand; quickMoveStack applies the same test for
            // shift-clicks.
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof LuaBatteryItem;
            }
        });

        // Inventário do Jogador (3x9), deslocado para a tela de 192 px
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9-35 are the main rows; for example, row 1, col 2 is index 20,
                // drawn at x 52, y 102.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 16 + col * 18, 84 + row * 18));
            }
        }

        // Hotbar
        for (int col = 0; col < 9; ++col) {
            // Inventory indices 0-8 form the hotbar, so menu slots 28-36 map onto them in order.
            this.addSlot(new Slot(playerInv, col, 16 + col * 18, 142));
        }
    }

    /**
     * Masking both halves with 0xFFFF drops sign extension. For example, 70000 is sent as high 1
     * and low 4464, and (1 << 16) | 4464 gives back 70000.
     */
    public int getEnergia() {
        int low = data.get(0) & 0xFFFF;
        int high = (data.get(1) & 0xFFFF) << 16;
        return high | low;
    }

    public int getMaxEnergia() {
        return LunarGeneratorBlockEntity.CAPACIDADE_ENERGIA;
    }

    /**
     * Built the same way as getEnergia, from data values 2 and 3.
     */
    public int getGerandoAgora() {
        int low = data.get(2) & 0xFFFF;
        int high = (data.get(3) & 0xFFFF) << 16;
        return high | low;
    }

    public boolean isCeuLivre() {
        // Only the value 1 counts as open sky; any other value reads as false.
        return data.get(4) == 1;
    }

    @Override
    public boolean stillValid(Player player) {
        return this.geradorContainer.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.geradorContainer.stopOpen(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();

            if (index == 0) {
                // A bateria volta para o jogador, a partir do fim da hotbar.
                if (!this.moveItemStackTo(stack, 1, 37, true)) {
                    return ItemStack.EMPTY;
                }
            } else if (stack.getItem() instanceof LuaBatteryItem) {
                // Batteries from the player only go into slot 0. If that slot cannot take them,
                // EMPTY is returned and nothing changes.
                if (!this.moveItemStackTo(stack, 0, 1, false)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Anything that is not a battery stays where it is.
                return ItemStack.EMPTY;
            }

            // An emptied source slot is set to EMPTY; a partial move only marks the slot changed.
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return itemstack;
    }
}
