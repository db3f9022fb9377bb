// Stand-in for Minecraft's Container: a numbered set of item stack slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() { return 99; }

    default int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    void setChanged();

    boolean stillValid(Player player);

    void clearContent();

    default void startOpen(Player player) {}

    default void stopOpen(Player player) {}

    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }

    default int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.getItem() == item) n += s.getCount();
        }
        return n;
    }

    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) { return stillValidBlockEntity(blockEntity, player, 4.0F); }

    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player, float distance) {
        if (blockEntity.getLevel() == null || blockEntity.getLevel().getBlockEntity(blockEntity.getBlockPos()) != blockEntity) return false;
        // Reach is a fixed 4 plus the buffer, measured to the block centre; Minecraft adds the
        // buffer to the player's block interaction range, measured to the block's box.
        double reach = distance + 4.0;
        return player.distanceToSqr(blockEntity.getBlockPos().getX() + 0.5, blockEntity.getBlockPos().getY() + 0.5,
                blockEntity.getBlockPos().getZ() + 0.5) <= reach * reach;
    }
}
