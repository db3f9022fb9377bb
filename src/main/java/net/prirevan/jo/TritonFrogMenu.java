/*
 * Builds the inventory screen for a Triton frog: six equipment slots that each accept one item
 * family, a twenty-slot backpack, a filter slot, then the player's inventory and hotbar. The chip
 * in the chip slot decides how many backpack slots are usable, and both slot visibility and
 * shift-click routing read that count through getSlotsDesbloqueados. Menu indices 0 to 26 line up
 * with container indices 0 to 26 and player slots follow at 27 to 62, which quickMoveStack relies
 * on. Button 0 is forwarded to the entity, and the menu closes when the container is invalid or a
 * known entity dies.
 */
package net.prirevan.jo;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class TritonFrogMenu extends AbstractContainerMenu {

    public static final int SLOT_ARMOR = 0;
    public static final int SLOT_WEAPON = 1;
    public static final int SLOT_BATTERY = 2;
    public static final int SLOT_VISOR = 3;
    public static final int SLOT_WINGS = 4;
    public static final int SLOT_CHIP = 5;
    /**
     * Backpack container indices run from 6 to 25: four rows of five slots.
     */
    public static final int MOCHILA_INICIO = 6;
    public static final int MOCHILA_FIM = 26;
    /**
     * The filter takes the last container index, 26, and because it is the 27th slot added it is
     * also menu index 26.
     */
    public static final int SLOT_FILTRO = 26;

    private final Container tritonContainer;
    private final TritonFrogEntity tritonEntity;

    public TritonFrogMenu(int id, Inventory playerInv, FriendlyByteBuf extraData) {
        // Client-side constructor: the entity id comes from the opening packet and the items live
        // in a blank 27-slot container filled by the menu's synced contents. If the id does not
        // resolve the entity is null, which stillValid accepts.
        this(id, playerInv, new SimpleContainer(27), (TritonFrogEntity) playerInv.player.level().getEntity(extraData.readInt()));
    }

    public TritonFrogMenu(int id, Inventory playerInv, Container container, TritonFrogEntity triton) {
        super(LuaAI.TRITON_FROG_MENU.get(), id);
        this.tritonContainer = container;
        this.tritonEntity = triton;
        // Tells the container a viewer has opened it before any slots are attached.
        container.startOpen(playerInv.player);

        this.addSlot(new Slot(container, SLOT_ARMOR, 8, 18) { public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaArmorItem; } });
        this.addSlot(new Slot(container, SLOT_WEAPON, 8, 36) { public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaClawItem; } });
        // Batteries are accepted either by class or by matching the registered battery item.
        this.addSlot(new Slot(container, SLOT_BATTERY, 8, 54) { public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaBatteryItem || s.is(LuaAI.LUA_BATTERY.get()); } });

        this.addSlot(new Slot(container, SLOT_VISOR, 26, 18) { public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaVisorItem; } });
        this.addSlot(new Slot(container, SLOT_WINGS, 26, 36) { public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaWingsItem; } });
        this.addSlot(new Slot(container, SLOT_CHIP, 26, 54) {
            @Override
            public boolean mayPlace(ItemStack s) {
                return s.is(LuaAI.IRON_AI_CHIP.get()) || s.is(LuaAI.GOLD_AI_CHIP.get()) || s.is(LuaAI.DIAMOND_AI_CHIP.get());
            }
        });

        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 5; ++col) {
                // Slot index walks row-major: row 1, column 2 gives container index 6 + 2 + 5 =
                // 13.
                int slotIndex = MOCHILA_INICIO + col + row * 5;
                this.addSlot(new Slot(container, slotIndex, 80 + col * 18, 18 + row * 18) {
                    @Override
                    public boolean isActive() {
                        // Backpack slots beyond the unlocked count are hidden and unusable; with a
                        // gold chip (15 unlocked) container slots 6 to 20 stay active and 21 to 25
                        // are inactive. The check runs each time it is asked, so swapping the chip
                        // changes it at once.
                        return (this.getContainerSlot() - MOCHILA_INICIO) < getSlotsDesbloqueados();
                    }
                });
            }
        }

        this.addSlot(new Slot(container, SLOT_FILTRO, 26, 72) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(LuaAI.UNIVERSAL_FILTER.get());
            }
            @Override
            public boolean mayPickup(Player player) {
                return true;
            }
        });

        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 9; ++j) {
                // Main inventory uses player indices 9 to 35, in three rows below the frog's
                // slots.
                this.addSlot(new Slot(playerInv, j + i * 9 + 9, 8 + j * 18, 105 + i * 18));
            }
        }
        for (int i = 0; i < 9; ++i) {
            // Hotbar indices 0 to 8 are added last, landing at menu indices 54 to 62.
            this.addSlot(new Slot(playerInv, i, 8 + i * 18, 163));
        }
    }

    /**
     * Maps the chip to usable backpack slots: diamond 20, gold 15, iron 10, and 5 with no chip or
     * any other item, checking from the highest tier down.
     */
    public int getSlotsDesbloqueados() {
        ItemStack chip = tritonContainer.getItem(SLOT_CHIP);
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20;
        if (chip.is(LuaAI.GOLD_AI_CHIP.get())) return 15;
        if (chip.is(LuaAI.IRON_AI_CHIP.get())) return 10;
        return 5;
    }

    public TritonFrogEntity getTritonEntity() {
        return this.tritonEntity;
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // Only button 0 is handled here, and only when an entity is attached; otherwise it falls
        // through to the base handling.
        if (buttonId == 0) {
            if (this.tritonEntity != null) {
                this.tritonEntity.alternarPlantioAlgas();
                return true;
            }
        }
        return super.clickMenuButton(player, buttonId);
    }

    @Override
    public boolean stillValid(Player player) {
        // A null entity does not close the menu; only a known entity that has died does.
        return this.tritonContainer.stillValid(player) && (this.tritonEntity == null || this.tritonEntity.isAlive());
    }

    /**
     * Shift-click handler; returns a copy of the stack as it was before moving, or EMPTY when
     * nothing could be moved, which stops the caller from repeating the move.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack stackNoSlot = slot.getItem();
            itemstack = stackNoSlot.copy();

            // Anything in the frog's 27 slots goes to player slots 27 to 62, filled from the end
            // so the hotbar is tried first.
            if (index < 27) {
                if (!this.moveItemStackTo(stackNoSlot, 27, 63, true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Player items are routed by type, filter first, each to its single matching slot;
                // a failed move leaves the item where it was.
                if (stackNoSlot.is(LuaAI.UNIVERSAL_FILTER.get())) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_FILTRO, SLOT_FILTRO + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                }
                else if (stackNoSlot.getItem() instanceof LuaArmorItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_ARMOR, SLOT_ARMOR + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (stackNoSlot.getItem() instanceof LuaClawItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_WEAPON, SLOT_WEAPON + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (stackNoSlot.getItem() instanceof LuaBatteryItem || stackNoSlot.is(LuaAI.LUA_BATTERY.get())) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_BATTERY, SLOT_BATTERY + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (stackNoSlot.getItem() instanceof LuaVisorItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_VISOR, SLOT_VISOR + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (stackNoSlot.getItem() instanceof LuaWingsItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_WINGS, SLOT_WINGS + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (stackNoSlot.is(LuaAI.IRON_AI_CHIP.get()) || stackNoSlot.is(LuaAI.GOLD_AI_CHIP.get()) || stackNoSlot.is(LuaAI.DIAMOND_AI_CHIP.get())) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_CHIP, SLOT_CHIP + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else {
                    // Everything else goes only into the unlocked part of the backpack: menu slots
                    // 6 to 25 with a diamond chip, 6 to 10 with no chip.
                    int liberados = getSlotsDesbloqueados();
                    if (liberados <= 0) return ItemStack.EMPTY;
                    if (!this.moveItemStackTo(stackNoSlot, MOCHILA_INICIO, MOCHILA_INICIO + liberados, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            }

            // The move shrinks the stack in place, so an emptied source slot is cleared and a
            // partial move just marks the slot changed.
            if (stackNoSlot.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }

        return itemstack;
    }
}
