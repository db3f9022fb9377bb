// Stand-in for NeoForge's IItemHandlerModifiable: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
