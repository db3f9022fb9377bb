/*
 * Builds the inventory screen for a Nexus allay. It has six filtered equipment slots, then a
 * 20-slot backpack whose usable size depends on the chip in the chip slot, then the player's 27
 * main slots and 9 hotbar slots. The network constructor reads the entity id from the buffer and
 * uses an empty 26-slot container, while the other constructor takes the real container and
 * entity. getSlotsDesbloqueados is read live by the backpack slots and by quick-move, so swapping
 * the chip changes at once which backpack slots can be used. startOpen in the constructor is
 * paired with stopOpen in removed.
 */
package net.prirevan.jo;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class NexusAllayMenu extends AbstractContainerMenu {

    public static final int SLOT_ARMOR = 0;
    public static final int SLOT_WEAPON = 1;
    public static final int SLOT_BATTERY = 2;
    public static final int SLOT_VISOR = 3;
    public static final int SLOT_WINGS = 4;
    public static final int SLOT_CHIP = 5;

    /**
     * These are menu slot indices: equipment 0–5, backpack 6–25 and player inventory 26–61. The
     * *_FIM values are exclusive ends, matching how moveItemStackTo takes its range.
     */
    public static final int MOCHILA_INICIO = 6;
    public static final int MOCHILA_FIM = 26;
    public static final int JOGADOR_INICIO = 26;
    public static final int JOGADOR_FIM = 62;

    private final Container nexusContainer;
    private final NexusAllayEntity nexusEntity;

    public NexusAllayMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // The 26 empty slots match the six equipment indices plus the twenty backpack indices. If
        // the id does not resolve to a loaded entity, the cast receives null, which stillValid
        // accepts.
        this(containerId, playerInv, new SimpleContainer(26), (NexusAllayEntity) playerInv.player.level().getEntity(extraData.readInt()));
    }

    public NexusAllayMenu(int containerId, Inventory playerInv, Container container, NexusAllayEntity nexus) {
        super(LuaAI.NEXUS_ALLAY_MENU.get(), containerId);
        this.nexusContainer = container;
        this.nexusEntity = nexus;
        this.nexusContainer.startOpen(playerInv.player);

        this.addSlot(new Slot(container, SLOT_ARMOR, 8, 18) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaArmorItem; } });
        this.addSlot(new Slot(container, SLOT_WEAPON, 8, 36) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaClawItem; } });
        this.addSlot(new Slot(container, SLOT_BATTERY, 8, 54) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaBatteryItem || s.is(LuaAI.LUA_BATTERY.get()); } });
        this.addSlot(new Slot(container, SLOT_VISOR, 26, 18) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaVisorItem; } });
        this.addSlot(new Slot(container, SLOT_WINGS, 26, 36) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaWingsItem; } });
        this.addSlot(new Slot(container, SLOT_CHIP, 26, 54) { @Override public boolean mayPlace(ItemStack s) { return s.is(LuaAI.IRON_AI_CHIP.get()) || s.is(LuaAI.GOLD_AI_CHIP.get()) || s.is(LuaAI.DIAMOND_AI_CHIP.get()); } });

        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 5; ++col) {
                // Maps a 4×5 grid onto container indices 6–25, row by row, with 18-pixel spacing
                // starting at x 80 and y 18.
                int slotId = MOCHILA_INICIO + col + row * 5;
                this.addSlot(new Slot(container, slotId, 80 + col * 18, 18 + row * 18) {
                    // A slot past the unlocked count is hidden and can neither take nor give
                    // items. For example, an iron chip unlocks 10, so container slots 6–15 work
                    // and 16–25 are locked.
                    @Override public boolean isActive() { return this.getContainerSlot() - MOCHILA_INICIO < getSlotsDesbloqueados(); }
                    @Override public boolean mayPlace(ItemStack s) { return this.getContainerSlot() - MOCHILA_INICIO < getSlotsDesbloqueados() && super.mayPlace(s); }
                    @Override public boolean mayPickup(Player p) { return this.getContainerSlot() - MOCHILA_INICIO < getSlotsDesbloqueados() && super.mayPickup(p); }
                });
            }
        }

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory indices 9–35 are the three main rows and 0–8 are the hotbar,
                // drawn on its own row at y 163.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 105 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 163));
        }
    }

    /**
     * Reads the chip slot on every call, so the count follows whatever chip is there now: diamond
     * gives 20, gold 15, iron 10, and no chip or any other item gives 5.
     */
    public int getSlotsDesbloqueados() {
        ItemStack chip = this.nexusContainer.getItem(SLOT_CHIP);
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20;
        if (chip.is(LuaAI.GOLD_AI_CHIP.get())) return 15;
        if (chip.is(LuaAI.IRON_AI_CHIP.get())) return 10;
        return 5;
    }

    public NexusAllayEntity getNexusEntity() { return nexusEntity; }
    /**
     * A null entity counts as alive, so a menu whose entity did not resolve stays open as long as
     * the container allows.
     */
    @Override public boolean stillValid(Player player) { return this.nexusContainer.stillValid(player) && (nexusEntity == null || nexusEntity.isAlive()); }
    @Override public void removed(Player player) { super.removed(player); this.nexusContainer.stopOpen(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackNoSlot = slot.getItem();
            itemstack = stackNoSlot.copy();
            // Items in equipment or backpack slots go to the player inventory, which is searched
            // from its last slot backwards.
            if (index < JOGADOR_INICIO) {
                if (!this.moveItemStackTo(stackNoSlot, JOGADOR_INICIO, JOGADOR_FIM, true)) return ItemStack.EMPTY;
            } else {
                // From the player inventory, each kind of gear may go only to its own slot. If
                // that slot cannot take it, nothing moves and EMPTY is returned.
                if (stackNoSlot.getItem() instanceof LuaArmorItem) { if (!this.moveItemStackTo(stackNoSlot, SLOT_ARMOR, SLOT_ARMOR + 1, false)) { return ItemStack.EMPTY; } }
                else if (stackNoSlot.getItem() instanceof LuaClawItem) { if (!this.moveItemStackTo(stackNoSlot, SLOT_WEAPON, SLOT_WEAPON + 1, false)) { return ItemStack.EMPTY; } }
                else if (stackNoSlot.getItem() instanceof LuaBatteryItem || stackNoSlot.is(LuaAI.LUA_BATTERY.get())) { if (!this.moveItemStackTo(stackNoSlot, SLOT_BATTERY, SLOT_BATTERY + 1, false)) { return ItemStack.EMPTY; } }
                else if (stackNoSlot.getItem() instanceof LuaVisorItem) { if (!this.moveItemStackTo(stackNoSlot, SLOT_VISOR, SLOT_VISOR + 1, false)) { return ItemStack.EMPTY; } }
                else if (stackNoSlot.getItem() instanceof LuaWingsItem) { if (!this.moveItemStackTo(stackNoSlot, SLOT_WINGS, SLOT_WINGS + 1, false)) { return ItemStack.EMPTY; } }
                else if (stackNoSlot.is(LuaAI.IRON_AI_CHIP.get()) || stackNoSlot.is(LuaAI.GOLD_AI_CHIP.get()) || stackNoSlot.is(LuaAI.DIAMOND_AI_CHIP.get())) { if (!this.moveItemStackTo(stackNoSlot, SLOT_CHIP, SLOT_CHIP + 1, false)) { return ItemStack.EMPTY; } }
                else {
                    // Other items go only into unlocked backpack slots. For example, with a gold
                    // chip they land in menu slots 6–20.
                    int liberados = getSlotsDesbloqueados();
                    if (liberados > 0 && !this.moveItemStackTo(stackNoSlot, MOCHILA_INICIO, MOCHILA_INICIO + liberados, false)) { return ItemStack.EMPTY; }
                    else if (liberados <= 0) { return ItemStack.EMPTY; }
                }
            }
            // A fully moved stack empties the source slot; a partial move only marks the slot
            // changed.
            if (stackNoSlot.isEmpty()) { slot.setByPlayer(ItemStack.EMPTY); } else { slot.setChanged(); }
        }
        return itemstack;
    }
}
