// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 hotbar), 4 armor (36-39) and the off hand (40).
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int SELECTION_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    public static int getSelectionSize() { return SELECTION_SIZE; }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public ItemStack getArmor(int slot) { return armor.get(slot); }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack current, ItemStack stack) {
        return !current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack) && current.isStackable()
                && current.getCount() < getMaxStackSize(current);
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        return -1;
    }

    /** Adds as much as fits, shrinking the given stack; true when all of it went in. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    /**
     * Returns true only when all of the stack fitted, while Minecraft returns true once any of it
     * went in and empties the stack for a creative player when nothing fits; no pickup pop
     * animation is set.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot >= 0) {
            ItemStack current = getItem(slot);
            if (current.isEmpty()) {
                setItem(slot, stack.copyAndClear());
                return true;
            }
        }
        if (stack.isDamaged() || !stack.isStackable()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            items.set(free, stack.copyAndClear());
            setChanged();
            return true;
        }
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target < 0) target = getFreeSlot();
            if (target < 0) break;
            ItemStack current = getItem(target);
            if (current.isEmpty()) {
                setItem(target, stack.split(getMaxStackSize(stack)));
            } else {
                int n = Math.min(stack.getCount(), getMaxStackSize(current) - current.getCount());
                current.grow(n);
                stack.shrink(n);
            }
        }
        setChanged();
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && player != null && !stack.isEmpty()) player.drop(stack, false);
    }

    public void removeItem(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) if (list.get(i) == stack) { list.set(i, ItemStack.EMPTY); return; }
        }
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack s : list) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }

    public boolean contains(TagKey<Item> tag) {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty() && s.is(tag)) return true;
        return false;
    }

    public void tick() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isEmpty()) list.get(i).inventoryTick(player.level(), player, i, selected == i);
            }
        }
    }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty()) return false;
        return true;
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < 36) return items;
        return slot < 40 ? armor : offhand;
    }

    private int indexIn(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return listFor(slot).get(indexIn(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= getContainerSize()) return;
        listFor(slot).set(indexIn(slot), stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        ItemStack s = listFor(slot).get(indexIn(slot));
        if (s.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack out = s.split(amount);
        if (s.isEmpty()) listFor(slot).set(indexIn(slot), ItemStack.EMPTY);
        setChanged();
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        if (!s.isEmpty()) listFor(slot).set(indexIn(slot), ItemStack.EMPTY);
        return s;
    }

    @Override
    public void setChanged() { timesChanged++; }

    public int getTimesChanged() { return timesChanged; }

    /**
     * Ignores the player asking, while Minecraft also needs them within 8 blocks of this
     * inventory's owner.
     */
    @Override
    public boolean stillValid(Player player) { return this.player == null || !this.player.isRemoved(); }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.clear();
        setChanged();
    }

    public void dropAll() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.isEmpty()) {
                    player.drop(s, true);
                    list.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    public ListTag save(ListTag tag) {
        HolderLookup.Provider registries = player == null ? null : player.registryAccess();
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.isEmpty()) continue;
            int slotByte = i < 36 ? i : i < 40 ? 100 + (i - 36) : 150;
            CompoundTag entry = new CompoundTag();
            entry.putByte("Slot", (byte) slotByte);
            tag.add(s.save(registries, entry));
        }
        return tag;
    }

    public void load(ListTag tag) {
        clearContent();
        HolderLookup.Provider registries = player == null ? null : player.registryAccess();
        for (int i = 0; i < tag.size(); i++) {
            CompoundTag entry = tag.getCompound(i);
            int b = entry.getByte("Slot") & 255;
            ItemStack s = ItemStack.parse(registries, entry).orElse(ItemStack.EMPTY);
            if (b < 36) items.set(b, s);
            else if (b >= 100 && b < 104) armor.set(b - 100, s);
            else if (b == 150) offhand.set(0, s);
        }
    }
}
