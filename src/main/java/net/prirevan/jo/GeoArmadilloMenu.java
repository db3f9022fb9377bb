/*
 * Builds the slot layout for a 27-slot equipment store tied to one GeoArmadilloEntity and the
 * opening player's inventory, and handles shift-click moves and the mode-toggle button. The
 * network constructor reads an entity id from the buffer, wraps a fresh 27-slot SimpleContainer
 * and delegates to the main constructor. Slots are added in container order, so menu indices 0–26
 * equal container indices; the player's main inventory follows at 27–53 and the hotbar at 54–62.
 * The chip in slot 5 sets how many of the 20 backpack slots are usable, and slot activation,
 * quickMoveStack and the screen all read that count.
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

public class GeoArmadilloMenu extends AbstractContainerMenu {

    // Índices do Inventário do "Equipamento"
    public static final int SLOT_ARMOR = 0;
    public static final int SLOT_WEAPON = 1;
    public static final int SLOT_BATTERY = 2;
    public static final int SLOT_VISOR = 3;
    public static final int SLOT_WINGS = 4;
    public static final int SLOT_CHIP = 5;
    /**
     * The backpack occupies container indices 6 through 25 as four rows of five; index 26 is the
     * filter, so MOCHILA_FIM and SLOT_FILTRO share the value 26.
     */
    public static final int MOCHILA_INICIO = 6;
    public static final int MOCHILA_FIM = 26;
    public static final int SLOT_FILTRO = 26;

    /**
     * Backing store shared by the first 27 slots; on the client it is the empty SimpleContainer
     * from the buffer constructor, whose contents arrive through the menu's slot synchronisation.
     */
    private final Container geoContainer;
    /**
     * May be null on the client when the id in the buffer matches no loaded entity;
     * clickMenuButton and stillValid both allow for that.
     */
    private final GeoArmadilloEntity geoEntity;

    public GeoArmadilloMenu(int id, Inventory playerInv, FriendlyByteBuf extraData) {
        // Client-side entry: the buffer carries the entity id as an int, which is looked up in the
        // player's level; getEntity yields null when no entity has that id.
        this(id, playerInv, new SimpleContainer(27), (GeoArmadilloEntity) playerInv.player.level().getEntity(extraData.readInt()));
    }

    public GeoArmadilloMenu(int id, Inventory playerInv, Container container, GeoArmadilloEntity geo) {
        super(LuaAI.GEO_ARMADILLO_MENU.get(), id);
        this.geoContainer = container;
        this.geoEntity = geo;

        container.startOpen(playerInv.player);

        // EQUIPAMENTO: ARMADURA, ARMA, BATERIA, VISOR, ASAS e CHIP
        this.addSlot(new Slot(container, SLOT_ARMOR, 8, 18) {
            // Each equipment slot's mayPlace limits what it accepts, and this also governs
            // shift-clicks, because moveItemStackTo checks mayPlace before inserting.
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaArmorItem; }
        });
        this.addSlot(new Slot(container, SLOT_WEAPON, 8, 36) {
            // O slot aceita a classe base genérica LuaClawItem
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaClawItem; }
        });
        this.addSlot(new Slot(container, SLOT_BATTERY, 8, 54) {
            // Accepts either any LuaBatteryItem subclass or the one registered LUA_BATTERY item.
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get()); }
        });
        this.addSlot(new Slot(container, SLOT_VISOR, 26, 18) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaVisorItem; }
        });
        this.addSlot(new Slot(container, SLOT_WINGS, 26, 36) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaWingsItem; }
        });
        this.addSlot(new Slot(container, SLOT_CHIP, 26, 54) {
            // Only the three chip tiers fit here, and whichever chip sits here sets the backpack
            // size through getSlotsDesbloqueados.
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(LuaAI.IRON_AI_CHIP.get()) || stack.is(LuaAI.GOLD_AI_CHIP.get()) || stack.is(LuaAI.DIAMOND_AI_CHIP.get()); }
        });

        // GRADE DA MOCHILA
        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 5; ++col) {
                // Row-major numbering keeps menu and container indices identical: row 2, column 3
                // gives 6 + 3 + 10 = 19.
                int slotId = MOCHILA_INICIO + col + (row * 5);
                this.addSlot(new Slot(container, slotId, 80 + (col * 18), 18 + (row * 18)) {
                    @Override
                    public boolean isActive() {
                        // A backpack slot is shown and usable only while its offset from index 6
                        // is below the unlocked count; with an iron chip (10), container slots
                        // 6–15 are active and 16–25 are hidden.
                        return (this.getContainerSlot() - MOCHILA_INICIO) < getSlotsDesbloqueados();
                    }
                });
            }
        }

        // SLOT DO FILTRO (MOD LUA AI)
        this.addSlot(new Slot(container, SLOT_FILTRO, 26, 72) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(LuaAI.UNIVERSAL_FILTER.get()); }
            @Override public boolean mayPickup(Player player) { return true; }
        });

        // Inventário do Jogador
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory indices 9–35 (the main grid) become menu slots 27–53.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 105 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // Hotbar indices 0–8 come last, as menu slots 54–62.
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 163));
        }
    }

    /**
     * Maps the chip in container slot 5 to the number of usable backpack slots: diamond 20, gold
     * 15, iron 10, and 5 for an empty slot or anything else. The slot holds one stack, so at most
     * one branch can match.
     */
    public int getSlotsDesbloqueados() {
        ItemStack chip = this.geoContainer.getItem(SLOT_CHIP);
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20;
        if (chip.is(LuaAI.GOLD_AI_CHIP.get())) return 15;
        if (chip.is(LuaAI.IRON_AI_CHIP.get())) return 10;
        return 5;
    }

    public GeoArmadilloEntity getGeoEntity() {
        return this.geoEntity;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button id 0 is the mode toggle that GeoArmadilloScreen sends through
        // handleInventoryButtonClick, and returning true marks it handled. Other ids, or a missing
        // entity, fall through to the default handling.
        if (id == 0 && this.geoEntity != null) {
            this.geoEntity.alternarToqueSuave();
            return true;
        }
        return super.clickMenuButton(player, id);
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes when the container rejects the player or when a known entity has died; a
        // null entity alone does not close it.
        return this.geoContainer.stillValid(player) && (this.geoEntity == null || this.geoEntity.isAlive());
    }

    /**
     * Returns a copy of the clicked stack as it was before the move, or EMPTY when nothing could
     * move; moveItemStackTo shrinks the source stack in place. Index checks use container
     * constants as menu indices, which works only because the two coincide for 0–26.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();

            // Se o item está na máquina (Geo), ele tenta ir para o inventário do Player
            if (index < 27) {
                // Targets menu slots 27–62 (end exclusive) and fills from the end, so the hotbar
                // is tried before the main inventory.
                if (!this.moveItemStackTo(stack, 27, 63, true)) {
                    return ItemStack.EMPTY;
                }
            }
            // Se o item está no Player, ele tenta ir para o slot correto da máquina
            else {
                // Player items are routed by type, in this order, to the single slot that accepts
                // them; an item matching no type goes to the backpack.
                if (stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                    if (!this.moveItemStackTo(stack, SLOT_FILTRO, SLOT_FILTRO + 1, false)) return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaArmorItem) {
                    if (!this.moveItemStackTo(stack, SLOT_ARMOR, SLOT_ARMOR + 1, false)) return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaClawItem) {
                    if (!this.moveItemStackTo(stack, SLOT_WEAPON, SLOT_WEAPON + 1, false)) return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get())) {
                    if (!this.moveItemStackTo(stack, SLOT_BATTERY, SLOT_BATTERY + 1, false)) return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaVisorItem) {
                    if (!this.moveItemStackTo(stack, SLOT_VISOR, SLOT_VISOR + 1, false)) return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaWingsItem) {
                    if (!this.moveItemStackTo(stack, SLOT_WINGS, SLOT_WINGS + 1, false)) return ItemStack.EMPTY;
                }
                else if (stack.is(LuaAI.IRON_AI_CHIP.get()) || stack.is(LuaAI.GOLD_AI_CHIP.get()) || stack.is(LuaAI.DIAMOND_AI_CHIP.get())) {
                    if (!this.moveItemStackTo(stack, SLOT_CHIP, SLOT_CHIP + 1, false)) return ItemStack.EMPTY;
                }
                else {
                    // Only the unlocked part of the backpack is a target: a gold chip gives 15, so
                    // the range is 6 to 21 exclusive and hidden slots receive nothing.
                    int liberados = getSlotsDesbloqueados();
                    if (liberados <= 0) return ItemStack.EMPTY;
                    if (!this.moveItemStackTo(stack, MOCHILA_INICIO, MOCHILA_INICIO + liberados, false)) return ItemStack.EMPTY;
                }
            }

            // An emptied source slot is cleared through setByPlayer; after a partial move the slot
            // is only marked changed, so the remainder is synced.
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return itemstack;
    }
}
