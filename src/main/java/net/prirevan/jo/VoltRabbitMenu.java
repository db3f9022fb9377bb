/*
 * Menu for a tamed rabbit's inventory. It has six equipment slots that each accept one item kind,
 * a 20-slot backpack of which only 5, 10, 15 or 20 slots are usable depending on the installed
 * chip, and the player's 36 inventory slots. The rabbit's energy buffer is synced to the client
 * through two data slots, each carrying 16 bits. On the client, a 26-slot placeholder container
 * stands in for the real one, and the rabbit is found by the entity id written into the opening
 * buffer. Shift-click sends rabbit items to the player and routes player items by type to the
 * matching equipment slot or the unlocked backpack.
 */
package net.prirevan.jo;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;

public class VoltRabbitMenu extends AbstractContainerMenu {
    /**
     * These values are both container indices and menu slot indices, because the equipment slots
     * are added first and in this order.
     */
    public static final int SLOT_ARMOR   = 0;
    public static final int SLOT_WEAPON  = 1;
    public static final int SLOT_BATTERY = 2;
    public static final int SLOT_VISOR   = 3;
    public static final int SLOT_WINGS   = 4;
    public static final int SLOT_CHIP    = 5;
    /**
     * Backpack menu slots run from 6 to 25, and MOCHILA_FIM is an exclusive end. Player slots run
     * from 26 to 61, with JOGADOR_FIM also exclusive, matching the end argument of
     * moveItemStackTo.
     */
    public static final int MOCHILA_INICIO = 6;
    public static final int MOCHILA_FIM    = 26;
    public static final int JOGADOR_INICIO = 26;
    public static final int JOGADOR_FIM    = 62;

    private final Container rabbitContainer;
    private final VoltRabbitEntity rabbitEntity;
    private final ContainerData data;

    public VoltRabbitMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // Client-side constructor: it reads the rabbit's entity id from the opening packet. When
        // no entity with that id is loaded, rabbitEntity is null, and the energy and validity code
        // falls back accordingly.
        this(containerId, playerInv, new SimpleContainer(26), (VoltRabbitEntity) playerInv.player.level().getEntity(extraData.readInt()));
    }

    public VoltRabbitMenu(int containerId, Inventory playerInv, Container rabbitContainer, VoltRabbitEntity rabbitEntity) {
        super(LuaAI.VOLT_RABBIT_MENU.get(), containerId);
        this.rabbitContainer = rabbitContainer;
        this.rabbitEntity = rabbitEntity;

        this.data = new SimpleContainerData(2) {
            @Override
            public int get(int index) {
                int en = rabbitEntity != null ? rabbitEntity.getBufferEnergia() : 0;
                // The energy int is split because each data slot syncs only 16 bits. For example,
                // 3,000,000 (0x2DC6C0) goes out as index 0 = 0xC6C0 (50880) and index 1 = 0x2D
                // (45), and 45 × 65536 + 50880 gives 3,000,000 again.
                return (index == 0) ? (en & 0xFFFF) : ((en >> 16) & 0xFFFF);
            }
            @Override
            public void set(int index, int val) {
                // Each half is written back separately while keeping the other half, so receiving
                // index 0 and then index 1 rebuilds the full value.
                if (rabbitEntity == null) return;
                int en = rabbitEntity.getBufferEnergia();
                if (index == 0) {
                    rabbitEntity.setBufferEnergia((en & ~0xFFFF) | (val & 0xFFFF));
                } else {
                    rabbitEntity.setBufferEnergia((en & 0xFFFF) | ((val & 0xFFFF) << 16));
                }
            }
        };
        this.addDataSlots(data);
        // startOpen here is paired with stopOpen in removed.
        rabbitContainer.startOpen(playerInv.player);

        this.addSlot(new Slot(rabbitContainer, SLOT_ARMOR, 8, 18) {
            @Override public boolean mayPlace(@NotNull ItemStack s) { return s.getItem() instanceof LuaArmorItem; }
        });
        this.addSlot(new Slot(rabbitContainer, SLOT_WEAPON, 8, 36) {
            @Override public boolean mayPlace(@NotNull ItemStack s) { return s.getItem() instanceof LuaClawItem; }
        });
        this.addSlot(new Slot(rabbitContainer, SLOT_BATTERY, 8, 54) {
            @Override public boolean mayPlace(@NotNull ItemStack s) {
                // A battery is accepted either by its item class or by matching the registered
                // LUA_BATTERY item.
                return s.getItem() instanceof LuaBatteryItem || s.is(LuaAI.LUA_BATTERY.get());
            }
        });
        this.addSlot(new Slot(rabbitContainer, SLOT_VISOR, 26, 18) {
            @Override public boolean mayPlace(@NotNull ItemStack s) { return s.getItem() instanceof LuaVisorItem; }
        });
        this.addSlot(new Slot(rabbitContainer, SLOT_WINGS, 26, 36) {
            @Override public boolean mayPlace(@NotNull ItemStack s) { return s.getItem() instanceof LuaWingsItem; }
        });
        this.addSlot(new Slot(rabbitContainer, SLOT_CHIP, 26, 54) {
            @Override public boolean mayPlace(@NotNull ItemStack s) {
                return s.is(LuaAI.IRON_AI_CHIP.get()) || s.is(LuaAI.GOLD_AI_CHIP.get()) || s.is(LuaAI.DIAMOND_AI_CHIP.get());
            }
        });

        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                // Container indices fill row by row, 5 per row. Row 0 holds indices 6 to 10 and
                // row 3 holds 21 to 25.
                int slotId = MOCHILA_INICIO + col + row * 5;
                this.addSlot(new Slot(rabbitContainer, slotId, 80 + col * 18, 18 + row * 18) {
                    // Slots beyond the chip's unlocked count are hidden, and mayPlace and
                    // mayPickup refuse them too. With an iron chip (10 unlocked), indices 6 to 15,
                    // which are rows 0 and 1, stay usable.
                    public boolean isActive() {
                        return (this.getContainerSlot() - MOCHILA_INICIO) < getSlotsDesbloqueados();
                    }
                    @Override public boolean mayPlace(@NotNull ItemStack s) {
                        return (this.getContainerSlot() - MOCHILA_INICIO) < getSlotsDesbloqueados() && super.mayPlace(s);
                    }
                    @Override public boolean mayPickup(@NotNull Player p) {
                        return (this.getContainerSlot() - MOCHILA_INICIO) < getSlotsDesbloqueados() && super.mayPickup(p);
                    }
                });
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player container indices 9 to 35 are the main inventory and 0 to 8 the hotbar,
                // so menu slots 26 to 52 are the main grid and 53 to 61 the hotbar.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 105 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 163));
        }
    }

    public int getEnergia() {
        int low = this.data.get(0) & 0xFFFF;
        // The two 16-bit halves are masked and joined back into the full energy value on the
        // client side of the menu.
        int high = (this.data.get(1) & 0xFFFF) << 16;
        return high | low;
    }

    public int getMaxBufferEnergia() {
        // Falls back to 3,000,000 when no rabbit entity is present.
        return rabbitEntity != null ? rabbitEntity.getBufferMaximoEnergia() : 3000000;
    }

    public int getBarraEnergiaPixels(int larguraTotal) {
        // Working in long keeps energy × width from overflowing int: 3,000,000 × 1000 would exceed
        // the int range. With energy 1,500,000, max 3,000,000 and width 100, the result is 50
        // pixels.
        long en = getEnergia();
        int max = getMaxBufferEnergia();
        if (max <= 0) return 0;
        return (int) ((en * larguraTotal) / max);
    }

    public int getSlotsDesbloqueados() {
        ItemStack ia = this.rabbitContainer.getItem(SLOT_CHIP);
        // The best chip is checked first. Any other item, or an empty slot, leaves 5 slots
        // unlocked.
        if (ia.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20;
        if (ia.is(LuaAI.GOLD_AI_CHIP.get())) return 15;
        if (ia.is(LuaAI.IRON_AI_CHIP.get())) return 10;
        return 5;
    }

    public VoltRabbitEntity getRabbitEntity() { return rabbitEntity; }
    /**
     * The menu closes once the container reports invalid or the rabbit dies. A null rabbit leaves
     * only the container check.
     */
    @Override public boolean stillValid(@NotNull Player player) { return rabbitContainer.stillValid(player) && (rabbitEntity == null || rabbitEntity.isAlive()); }
    @Override public void removed(@NotNull Player player) { super.removed(player); rabbitContainer.stopOpen(player); }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();
            // Items from the rabbit go to the player slots, filling from the end with the hotbar
            // first.
            if (index < JOGADOR_INICIO) {
                if (!this.moveItemStackTo(stack, JOGADOR_INICIO, JOGADOR_FIM, true)) return ItemStack.EMPTY;
            } else {
                if (stack.getItem() instanceof LuaArmorItem) {
                    if (!this.moveItemStackTo(stack, SLOT_ARMOR, SLOT_ARMOR + 1, false)) return ItemStack.EMPTY;
                } else if (stack.getItem() instanceof LuaClawItem) {
                    if (!this.moveItemStackTo(stack, SLOT_WEAPON, SLOT_WEAPON + 1, false)) return ItemStack.EMPTY;
                } else if (stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get())) {
                    if (!this.moveItemStackTo(stack, SLOT_BATTERY, SLOT_BATTERY + 1, false)) return ItemStack.EMPTY;
                } else if (stack.getItem() instanceof LuaVisorItem) {
                    if (!this.moveItemStackTo(stack, SLOT_VISOR, SLOT_VISOR + 1, false)) return ItemStack.EMPTY;
                } else if (stack.getItem() instanceof LuaWingsItem) {
                    if (!this.moveItemStackTo(stack, SLOT_WINGS, SLOT_WINGS + 1, false)) return ItemStack.EMPTY;
                } else if (stack.is(LuaAI.IRON_AI_CHIP.get()) || stack.is(LuaAI.GOLD_AI_CHIP.get()) || stack.is(LuaAI.DIAMOND_AI_CHIP.get())) {
                    if (!this.moveItemStackTo(stack, SLOT_CHIP, SLOT_CHIP + 1, false)) return ItemStack.EMPTY;
                } else {
                    // Items without a matching equipment slot may only enter the unlocked part of
                    // the backpack, for example menu slots 6 to 10 with no chip.
                    int liberados = getSlotsDesbloqueados();
                    if (liberados <= 0) return ItemStack.EMPTY;
                    if (!this.moveItemStackTo(stack, MOCHILA_INICIO, MOCHILA_INICIO + liberados, false)) return ItemStack.EMPTY;
                }
            }
            // Returning the pre-move copy reports that something moved, while ItemStack.EMPTY
            // stops the transfer.
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        return itemstack;
    }
}
