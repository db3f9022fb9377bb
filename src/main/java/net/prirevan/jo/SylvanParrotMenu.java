/*
 * Builds the server and client container menu for a Sylvan parrot. It maps a 27-slot container
 * onto six equipment slots, a backpack of twenty and one filter slot, then adds the player's
 * inventory. The chip in the chip slot sets how many backpack slots are unlocked, which both
 * isActive and shift-click routing read through getSlotsDesbloqueados. Button id 0 from the screen
 * is handled by clickMenuButton and toggles the entity's replanting mode.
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

public class SylvanParrotMenu extends AbstractContainerMenu {

    /**
     * Container indices for the equipment slots. They are added first and in this order, so each
     * value is also the menu slot index, which quickMoveStack relies on.
     */
    public static final int SLOT_ARMOR = 0;
    public static final int SLOT_WEAPON = 1;
    public static final int SLOT_BATTERY = 2;
    public static final int SLOT_VISOR = 3;
    public static final int SLOT_WINGS = 4;
    public static final int SLOT_CHIP = 5;
    /**
     * The backpack uses container indices 6 to 25, twenty slots in 4 rows of 5. The end value 26
     * is exclusive and is shared with the filter slot.
     */
    public static final int MOCHILA_INICIO = 6;
    public static final int MOCHILA_FIM = 26;
    public static final int SLOT_FILTRO = 26;

    private final Container sylvanContainer;
    private final SylvanParrotEntity sylvanEntity;

    public SylvanParrotMenu(int id, Inventory playerInv, FriendlyByteBuf extraData) {
        // Client-side constructor: reads the entity id written by the server and looks it up in
        // the client level. The fresh 27-slot container is filled by menu sync. The lookup can
        // give null if the entity is not loaded, and stillValid and clickMenuButton allow for
        // that.
        this(id, playerInv, new SimpleContainer(27), (SylvanParrotEntity) playerInv.player.level().getEntity(extraData.readInt()));
    }

    public SylvanParrotMenu(int id, Inventory playerInv, Container container, SylvanParrotEntity sylvan) {
        super(LuaAI.SYLVAN_PARROT_MENU.get(), id);
        this.sylvanContainer = container;
        this.sylvanEntity = sylvan;
        // Tells the container a viewer opened it before any slot is added.
        container.startOpen(playerInv.player);

        // --- Slots Fixos ---
        this.addSlot(new Slot(container, SLOT_ARMOR, 8, 18) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaArmorItem; } });
        this.addSlot(new Slot(container, SLOT_WEAPON, 8, 36) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaClawItem; } });
        this.addSlot(new Slot(container, SLOT_BATTERY, 8, 54) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaBatteryItem || s.is(LuaAI.LUA_BATTERY.get()); } });
        this.addSlot(new Slot(container, SLOT_VISOR, 26, 18) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaVisorItem; } });
        this.addSlot(new Slot(container, SLOT_WINGS, 26, 36) { @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaWingsItem; } });
        this.addSlot(new Slot(container, SLOT_CHIP, 26, 54) { @Override public boolean mayPlace(ItemStack s) { return s.is(LuaAI.IRON_AI_CHIP.get()) || s.is(LuaAI.GOLD_AI_CHIP.get()) || s.is(LuaAI.DIAMOND_AI_CHIP.get()); } });

        // --- Slots da Mochila ---
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                // Row-major container index, for example row 2, col 3 gives 6 + 3 + 10 = 19, drawn
                // at x 80 + 54 = 134.
                int index = MOCHILA_INICIO + col + (row * 5);
                this.addSlot(new Slot(container, index, 80 + col * 18, 18 + row * 18) {
                    @Override
                    public boolean isActive() {
                        // Checked again on every call, so swapping the chip locks or unlocks slots
                        // at once. With an iron chip (10), container index 15 gives 9 < 10 and is
                        // active, while 16 gives 10 and is hidden.
                        int indiceNoContainer = this.getContainerSlot();
                        return (indiceNoContainer - MOCHILA_INICIO) < getSlotsDesbloqueados();
                    }
                });
            }
        }

        // --- Slot Exclusivo de Filtro ---
        this.addSlot(new Slot(container, SLOT_FILTRO, 26, 72) {
            @Override public boolean mayPlace(ItemStack s) { return s.is(LuaAI.UNIVERSAL_FILTER.get()); }
            // Added last among the Sylvan slots so that its menu index equals SLOT_FILTRO (26).
            @Override public boolean mayPickup(Player player) { return true; }
        });

        // --- Inventário Player ---
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 105 + row * 18));
        for (int col = 0; col < 9; col++)
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 163));
    }

    public int getSlotsDesbloqueados() {
        // Chip tier decides the unlocked backpack count: diamond 20, gold 15, iron 10, and 5 with
        // no chip or any other item.
        ItemStack chip = sylvanContainer.getItem(SLOT_CHIP);
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20;
        if (chip.is(LuaAI.GOLD_AI_CHIP.get())) return 15;
        if (chip.is(LuaAI.IRON_AI_CHIP.get())) return 10;
        return 5;
    }

    public SylvanParrotEntity getSylvanEntity() { return this.sylvanEntity; }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Id 0 is the replant toggle clicked on the screen. It is ignored when the entity could
        // not be found.
        if (id == 0 && sylvanEntity != null) {
            sylvanEntity.alternarReplantio();
            return true;
        }
        return super.clickMenuButton(player, id);
    }

    @Override public boolean stillValid(Player player) {
        // Continua válido se a entidade for nula, desde que o container siga válido
        return sylvanContainer.stillValid(player) && (sylvanEntity == null || sylvanEntity.isAlive());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returns a copy of the original stack when something moved, and EMPTY to stop the
        // caller's repeat loop.
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();
            // Menu slots below 27 all belong to the Sylvan. They go to the player inventory (27 to
            // 62), filled from the end, so the hotbar comes first.
            if (index < 27) {
                if (!this.moveItemStackTo(stack, 27, 63, true)) return ItemStack.EMPTY;
            } else if (stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                if (!this.moveItemStackTo(stack, SLOT_FILTRO, SLOT_FILTRO + 1, false)) return ItemStack.EMPTY;
            } else if (stack.getItem() instanceof LuaArmorItem) {
                if (!this.moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
            } else if (stack.getItem() instanceof LuaClawItem) {
                if (!this.moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
            } else if (stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get())) {
                if (!this.moveItemStackTo(stack, 2, 3, false)) return ItemStack.EMPTY;
            } else if (stack.getItem() instanceof LuaVisorItem) {
                if (!this.moveItemStackTo(stack, 3, 4, false)) return ItemStack.EMPTY;
            } else if (stack.getItem() instanceof LuaWingsItem) {
                if (!this.moveItemStackTo(stack, 4, 5, false)) return ItemStack.EMPTY;
            } else if (stack.is(LuaAI.IRON_AI_CHIP.get()) || stack.is(LuaAI.GOLD_AI_CHIP.get()) || stack.is(LuaAI.DIAMOND_AI_CHIP.get())) {
                if (!this.moveItemStackTo(stack, SLOT_CHIP, SLOT_CHIP + 1, false)) return ItemStack.EMPTY;
            } else {
                // Other items go only to the unlocked prefix of the backpack. For example, gold
                // gives slots 6 to 20.
                int liberados = getSlotsDesbloqueados();
                if (liberados <= 0) return ItemStack.EMPTY;
                if (!this.moveItemStackTo(stack, MOCHILA_INICIO, MOCHILA_INICIO + liberados, false)) return ItemStack.EMPTY;
            }
            // An emptied source slot is cleared through setByPlayer. Otherwise it is only marked
            // changed so the new count syncs.
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        }
        return itemstack;
    }
}
