// Stand-in for NeoForge's InvWrapper: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/** An IItemHandler over a vanilla Container (chests, barrels, the mod's machines). */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() { return inv.getContainerSize(); }

    @Override
    public ItemStack getStackInSlot(int slot) { return inv.getItem(slot); }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!inv.canPlaceItem(slot, stack)) return stack;
        ItemStack inSlot = inv.getItem(slot);
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        if (!inSlot.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(inSlot, stack)) return stack;
            limit -= inSlot.getCount();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            inv.setItem(slot, stack.copyWithCount(inSlot.getCount() + moved));
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.EMPTY;
        ItemStack inSlot = inv.getItem(slot);
        if (inSlot.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, inSlot.getCount());
        ItemStack out = inSlot.copyWithCount(taken);
        if (!simulate) {
            // Writes the remainder back with setItem, where NeoForge's InvWrapper takes the items
            // out through the container's removeItem, so a Container that overrides removeItem is
            // not called here.
            inv.setItem(slot, taken == inSlot.getCount() ? ItemStack.EMPTY : inSlot.copyWithCount(inSlot.getCount() - taken));
            inv.setChanged();
        }
        return out;
    }

    @Override
    public int getSlotLimit(int slot) { return inv.getMaxStackSize(); }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) { return inv.canPlaceItem(slot, stack); }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.setItem(slot, stack);
        inv.setChanged();
    }
}
