// Stand-in for Minecraft's InventoryMenu: the player's own inventory screen (crafting grid kept as plain slots).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int INV_SLOT_START = 9;
    public static final int INV_SLOT_END = 36;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;
    public static final int SHIELD_SLOT = 45;

    public final boolean active;
    private final Player owner;
    private final SimpleContainer craftSlots = new SimpleContainer(5);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        this.owner = owner;
        // Nothing ever fills this result slot; in the game, a 2x2 recipe in the grid shows its
        // output here.
        addSlot(new Slot(craftSlots, 0, 154, 28) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, 1 + i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        // Plain slots here take any item and shift-click skips them; the game's armor slots take
        // only matching equipment.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, craftSlots);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean ok;
        if (index < INV_SLOT_START || index == SHIELD_SLOT) ok = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
        else if (index < INV_SLOT_END) ok = moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
        else ok = moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false);
        if (!ok) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }
}
