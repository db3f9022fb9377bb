/*
 * Lays out the repair station screen: the three station slots, then 27 main inventory slots and 9
 * hotbar slots, along with four synced data values. The short constructor builds a placeholder
 * 3-slot container and 4-value data; the long one is used by the block entity's createMenu with
 * the real container and dataAccess. The helpers turn the synced values into pixel widths for the
 * progress and energy bars, and quickMoveStack routes shift-clicks between the station and the
 * player.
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

public class PetRepairStationMenu extends AbstractContainerMenu {

    private final Container stationContainer;
    private final ContainerData data;

    public PetRepairStationMenu(int id, Inventory playerInv) {
        // The sizes 3 and 4 match the block entity's container size and dataAccess count, so slot
        // and data indexes line up with the server.
        this(id, playerInv, new SimpleContainer(3), new SimpleContainerData(4));
    }

    public PetRepairStationMenu(int id, Inventory playerInv, Container container, ContainerData data) {
        super(LuaAI.PET_REPAIR_STATION_MENU.get(), id);
        this.stationContainer = container;
        this.data = data;

        // Registers the data values so the server copies progress and energy halves to the client
        // each update.
        this.addDataSlots(this.data);
        container.startOpen(playerInv.player);

        this.addSlot(new Slot(container, 0, 44, 37) {
            @Override public boolean mayPlace(ItemStack stack) {
                // Accepts the same nine core types that podeIniciarReparo checks.
                return stack.is(LuaAI.LUA_CORE.get()) || stack.is(LuaAI.FLORA_CORE.get())
                        || stack.is(LuaAI.NEXUS_CORE.get()) || stack.is(LuaAI.TRITON_CORE.get())
                        || stack.is(LuaAI.SYLVAN_CORE.get()) || stack.is(LuaAI.GEO_CORE.get())
                        || stack.is(LuaAI.CIPHER_CORE.get()) || stack.is(LuaAI.VOLT_CORE.get())
                        || stack.is(LuaAI.HUNTER_CORE.get());
            }
        });

        this.addSlot(new Slot(container, 1, 80, 37) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof RepairWrenchItem; }
        });

        this.addSlot(new Slot(container, 2, 135, 37) {
            // The output slot refuses placement, so items can only be taken out of it.
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });

        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) {
            // Menu indexes 3–29 map to player slots 9–35; the hotbar loop below adds menu 30–38
            // for player slots 0–8.
            this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
        }
    }

    public int getProgressoPixels(int pixelsMax) {
        int prog = data.get(0);
        int total = data.get(1);
        // Guards against division by zero when the total has not synced yet; for example, prog 30
        // of 60 with pixelsMax 24 gives 12.
        if (total == 0 || prog == 0) return 0;
        return prog * pixelsMax / total;
    }

    // Lê a energia do servidor (juntando os pacotes de 16 bits)
    public int getEnergia() {
        int low = data.get(2) & 0xFFFF;
        int high = (data.get(3) & 0xFFFF) << 16;
        // Reverses dataAccess's split: high 1 and low 34464 gives 100000.
        return high | low;
    }

    public int getBarraEnergiaPixels(int pixelsMax) {
        long en = getEnergia();
        // Using a long keeps the product from overflowing. With CAPACIDADE_ENERGIA at 100000,
        // 50000 FE with 50 pixels gives 25.
        return (int)(en * pixelsMax / PetRepairStationBlockEntity.CAPACIDADE_ENERGIA);
    }

    @Override public boolean stillValid(Player player) { return stationContainer.stillValid(player); }
    @Override public void removed(Player player) { super.removed(player); stationContainer.stopOpen(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();
            if (index < 3) {
                // A station item moves into the player range 3–38, filled from the end so the
                // hotbar is tried first.
                if (!this.moveItemStackTo(stack, 3, 39, true)) return ItemStack.EMPTY;
            } else {
                if (stack.is(LuaAI.LUA_CORE.get()) || stack.is(LuaAI.FLORA_CORE.get())
                        || stack.is(LuaAI.NEXUS_CORE.get()) || stack.is(LuaAI.TRITON_CORE.get())
                        || stack.is(LuaAI.SYLVAN_CORE.get()) || stack.is(LuaAI.GEO_CORE.get())
                        || stack.is(LuaAI.CIPHER_CORE.get()) || stack.is(LuaAI.VOLT_CORE.get())
                        || stack.is(LuaAI.HUNTER_CORE.get())) {
                    // A core from the player goes only to slot 0 and a wrench only to slot 1;
                    // anything else stays put.
                    if (!this.moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
                } else if (stack.getItem() instanceof RepairWrenchItem) {
                    if (!this.moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
                } else return ItemStack.EMPTY;
            }
            // An emptied source slot is cleared; otherwise it is marked changed so the partial
            // move is saved.
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        }
        return itemstack;
    }
}
