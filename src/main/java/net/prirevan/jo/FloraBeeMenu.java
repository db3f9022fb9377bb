/*
 * Menu for a bee companion's 27-slot container. Menu indices 0–5 are equipment slots that accept
 * only matching item types, 6–25 form a 4×5 backpack grid whose visible size depends on the chip
 * in slot 5, 26 holds a filter, and 27–62 are the player's inventory and hotbar. Container and
 * menu indices line up for 0–26, so quickMoveStack uses the slot constants directly as menu
 * indices. The server passes the real container and entity; the client builds an empty container
 * and looks up the entity by an id read from the buffer.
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

public class FloraBeeMenu extends AbstractContainerMenu {
    public static final int SLOT_ARMOR = 0;
    public static final int SLOT_WEAPON = 1;
    public static final int SLOT_BATTERY = 2;
    public static final int SLOT_VISOR = 3;
    public static final int SLOT_WINGS = 4;
    public static final int SLOT_CHIP = 5;
    public static final int MOCHILA_INICIO = 6;
    /**
     * MOCHILA_FIM is an exclusive end equal to SLOT_FILTRO; the grid loop fills container slots 6
     * to 25.
     */
    public static final int MOCHILA_FIM = 26;
    public static final int SLOT_FILTRO = 26;

    private final Container floraContainer;
    private final FloraBeeEntity floraEntity;

    public FloraBeeMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // The client container starts empty and is filled by normal slot syncing; the entity
        // lookup gives null if that id is not loaded in the client level.
        this(containerId, playerInv, new SimpleContainer(27), (FloraBeeEntity) playerInv.player.level().getEntity(extraData.readInt()));
    }

    public FloraBeeMenu(int containerId, Inventory playerInv, Container container, FloraBeeEntity flora) {
        super(LuaAI.FLORA_BEE_MENU.get(), containerId);
        this.floraContainer = container;
        this.floraEntity = flora;
        container.startOpen(playerInv.player);

        this.addSlot(new Slot(container, SLOT_ARMOR, 8, 18) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaArmorItem; }
        });
        this.addSlot(new Slot(container, SLOT_WEAPON, 8, 36) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaClawItem || stack.getItem() instanceof net.minecraft.world.item.BowItem; }
        });
        this.addSlot(new Slot(container, SLOT_BATTERY, 8, 54) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(LuaAI.LUA_BATTERY.get()) || stack.getItem() instanceof LuaBatteryItem; }
        });
        this.addSlot(new Slot(container, SLOT_VISOR, 26, 18) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaVisorItem; }
        });
        this.addSlot(new Slot(container, SLOT_WINGS, 26, 36) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaWingsItem; }
        });
        this.addSlot(new Slot(container, SLOT_CHIP, 26, 54) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(LuaAI.IRON_AI_CHIP.get()) || stack.is(LuaAI.GOLD_AI_CHIP.get()) || stack.is(LuaAI.DIAMOND_AI_CHIP.get()); }
        });

        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 5; ++col) {
                // Numbering is row-major; for example, row 2, col 3 gives 6 + 3 + 10 = 19.
                final int slotId = MOCHILA_INICIO + col + row * 5;
                this.addSlot(new Slot(container, slotId, 80 + col * 18, 18 + row * 18) {
                    @Override
                    public boolean isActive() { return (this.getContainerSlot() - MOCHILA_INICIO) < getSlotsDesbloqueados(); }
                });
            }
        }

        this.addSlot(new Slot(container, SLOT_FILTRO, 26, 72) {
            @Override public boolean mayPlace(ItemStack s) { return s.is(net.prirevan.jo.LuaAI.UNIVERSAL_FILTER.get()); }
            @Override public boolean mayPickup(Player player) { return true; }
        });

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player main inventory indices 9–35 become menu indices 27–53, and the hotbar
                // below becomes 54–62.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 105 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 163));
        }
    }

    /**
     * Reads the chip slot on every call, so swapping the chip resizes the active grid at once. The
     * tiers are checked from highest down.
     */
    public int getSlotsDesbloqueados() {
        ItemStack chip = floraContainer.getItem(SLOT_CHIP);
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20;
        if (chip.is(LuaAI.GOLD_AI_CHIP.get())) return 15;
        if (chip.is(LuaAI.IRON_AI_CHIP.get())) return 10;
        return 5;
    }

    public FloraBeeEntity getFloraEntity() { return floraEntity; }
    /**
     * When the entity is null these return fixed values, such as 20 health and 150 required XP.
     */
    public float getVida() { return floraEntity != null ? floraEntity.getHealth() : 20.0f; }
    public float getMaxVida() { return floraEntity != null ? floraEntity.getMaxHealth() : 20.0f; }
    public int getNivel() { return floraEntity != null ? floraEntity.getNivel() : 1; }
    public int getPolen() { return floraEntity != null ? floraEntity.getPolenLunar() : FloraBeeEntity.MAX_POLEN; }
    public int getXpAtual() { return floraEntity != null ? floraEntity.getXpAtual() : 0; }
    public int getXpNecessario() { return floraEntity != null ? floraEntity.getXpNecessario() : 150; }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button 0 toggles the entity's tilling mode; any other id, or a null entity, falls
        // through to the default handling.
        if (id == 0 && this.floraEntity != null) {
            this.floraEntity.alternarLavrarTerra();
            return true;
        }
        return super.clickMenuButton(player, id);
    }

    @Override
    public boolean stillValid(Player player) {
        // Without an entity only the container decides; otherwise the entity must also be alive
        // and within 8 blocks, or the menu closes.
        if (floraEntity == null) return floraContainer.stillValid(player);
        return floraContainer.stillValid(player) && floraEntity.isAlive() && floraEntity.distanceTo(player) < 8.0F;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackNoSlot = slot.getItem();
            itemstack = stackNoSlot.copy();
            // Items from the bee's slots 0–26 go to the player range 27–62, and the reverse flag
            // fills from the hotbar end first.
            if (index < 27) {
                if (!this.moveItemStackTo(stackNoSlot, 27, 63, true)) return ItemStack.EMPTY;
            } else {
                // Player items are routed by type to their single matching equipment or filter
                // slot; if that slot can't take the item, the move stops instead of falling into
                // the backpack.
                if (stackNoSlot.is(net.prirevan.jo.LuaAI.UNIVERSAL_FILTER.get())) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_FILTRO, SLOT_FILTRO + 1, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.getItem() instanceof LuaArmorItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_ARMOR, SLOT_ARMOR + 1, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.getItem() instanceof LuaClawItem || stackNoSlot.getItem() instanceof net.minecraft.world.item.BowItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_WEAPON, SLOT_WEAPON + 1, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.getItem() instanceof LuaBatteryItem || stackNoSlot.is(LuaAI.LUA_BATTERY.get())) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_BATTERY, SLOT_BATTERY + 1, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.getItem() instanceof LuaVisorItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_VISOR, SLOT_VISOR + 1, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.getItem() instanceof LuaWingsItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_WINGS, SLOT_WINGS + 1, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.is(LuaAI.IRON_AI_CHIP.get()) || stackNoSlot.is(LuaAI.GOLD_AI_CHIP.get()) || stackNoSlot.is(LuaAI.DIAMOND_AI_CHIP.get())) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_CHIP, SLOT_CHIP + 1, false)) return ItemStack.EMPTY;
                } else {
                    // Anything else goes only into unlocked grid slots. With an iron chip 10 are
                    // open, so the range is 6 up to 16 exclusive.
                    int liberados = getSlotsDesbloqueados();
                    if (liberados <= 0) return ItemStack.EMPTY;
                    if (!this.moveItemStackTo(stackNoSlot, MOCHILA_INICIO, MOCHILA_INICIO + liberados, false)) return ItemStack.EMPTY;
                }
            }
            // A fully moved stack empties the source slot; a partial move only marks the slot
            // changed, and the pre-move copy is returned.
            if (stackNoSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        return itemstack;
    }
}
