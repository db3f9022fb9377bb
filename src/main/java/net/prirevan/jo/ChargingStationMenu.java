package net.prirevan.jo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Menu do Dock de Indução LuaAI.
 * ContainerData de 2 slots que leva o uint32 energia em dois buckets de 16 bits.
 * Sem inventário de items — a interface é puramente informativa (barra de energia + status de indução).
 */
public class ChargingStationMenu extends AbstractContainerMenu {

    private final ContainerData data;
    private final ContainerLevelAccess access;

    /** Construtor client-side */
    public ChargingStationMenu(int containerId, Inventory playerInv) {
        // The client starts with empty data that is filled by sync. BlockPos.ZERO only feeds
        // stillValid.
        this(containerId, playerInv, new SimpleContainerData(2), BlockPos.ZERO);
    }

    /** Construtor server-side (chamado pelo BlockEntity) */
    public ChargingStationMenu(int containerId, Inventory playerInv, ContainerData data, BlockPos pos) {
        super(LuaAI.CHARGING_STATION_MENU.get(), containerId);
        // Fails if the data has fewer than the 2 slots getEnergia reads.
        checkContainerDataCount(data, 2);
        this.data = data;
        this.access = ContainerLevelAccess.create(playerInv.player.level(), pos);

        addDataSlots(data);

        // Inventário do jogador (3 linhas de 9 + hotbar)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Menu slots 0..26 are player slots 9..35. Slots 27..35 are the hotbar, player
                // slots 0..8. The y values match the 166-pixel screen.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
        }
    }

    /**
     * Recupera o valor uint32 de energia interna da estação via ContainerData de 2 buckets.
     * @return Energia armazenada em FE (0 a 1.000.000)
     */
    public int getEnergia() {
        int baixa  = data.get(0) & 0xFFFF;
        int alta   = (data.get(1) & 0xFFFF) << 16;
        // Example: (0xF << 16) | 0x4240 gives 1_000_000.
        return alta | baixa;
    }

    /**
     * Calcula a altura proporcional em pixels da barra de energia do GUI.
     * @param alturaTotal Altura visual total da barra no pixel art
     * @return Altura preenchida em pixels (0 a alturaTotal)
     */
    public int getBarraEnergiaPixels(int alturaTotal) {
        long energia = getEnergia();
        // The divisor has to match CAPACIDADE_MAXIMA. Using long keeps the product from
        // overflowing. Example: 500_000 with a height of 46 gives 23.
        return (int) ((energia * alturaTotal) / ChargingStationBlockEntity.CAPACIDADE_MAXIMA);
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes once the block at the position is no longer the station or the player is out of
        // reach.
        return stillValid(this.access, player, LuaAI.CHARGING_STATION.get());
    }

    /**
     * Shift + clique sem inventário próprio — apenas o inventário do jogador participa.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackNoSlot = slot.getItem();
            itemstack = stackNoSlot.copy();
            // Índices 0..26 = inventário principal do jogador; 27..35 = hotbar
            if (index < 27) {
                if (!this.moveItemStackTo(stackNoSlot, 27, 36, false)) return ItemStack.EMPTY;
            } else {
                if (!this.moveItemStackTo(stackNoSlot, 0, 27, false)) return ItemStack.EMPTY;
            }
            if (stackNoSlot.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return itemstack;
    }
}
