// Stand-in for NeoForge's ItemHandlerHelper: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Fills slots already holding the same item first, then empty slots; returns what is left. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.isEmpty()) return stack;
        if (!stack.isStackable()) return insertItem(inventory, stack, simulate);
        ItemStack rest = stack;
        for (int i = 0; i < inventory.getSlots() && !rest.isEmpty(); i++) {
            ItemStack inSlot = inventory.getStackInSlot(i);
            if (!inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, rest)) {
                rest = inventory.insertItem(i, rest, simulate);
            }
        }
        for (int i = 0; i < inventory.getSlots() && !rest.isEmpty(); i++) {
            if (inventory.getStackInSlot(i).isEmpty()) {
                rest = inventory.insertItem(i, rest, simulate);
            }
        }
        return rest;
    }

    /** Tries every slot in order; returns what is left. */
    public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.isEmpty()) return stack;
        for (int i = 0; i < dest.getSlots() && !stack.isEmpty(); i++) {
            stack = dest.insertItem(i, stack, simulate);
        }
        return stack;
    }

    /** Puts the stack in the player's inventory; what does not fit is dropped at the player's feet. */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemStack rest = stack.copy();
        boolean all = player.getInventory().add(rest);
        if (!all && !rest.isEmpty()) player.drop(rest, false);
    }
}
