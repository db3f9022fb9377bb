// Stand-in for Minecraft's AbstractContainerMenu: slots, synced data and plain click handling; broadcastChanges copies to a linked client copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * Syncs by copying straight into a linked client menu on broadcastChanges, in place of the game's
 * packets and remote slot tracking, and handles clicks without the game's drag-splitting.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    /** Stand-in: the client-side menu this server menu keeps in step (slots and data) on broadcastChanges. */
    @Nullable public AbstractContainerMenu clientCopy;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static void checkContainerSize(Container container, int min) {
        if (container.getContainerSize() < min) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + min);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int min) {
        if (data.getCount() < min) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + min);
        }
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> out = NonNullList.create();
        for (Slot s : slots) out.add(s.getItem());
        return out;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) { return false; }

    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    /** Pushes slot contents and data values to the linked client copy, as the game's sync packets do. */
    public void broadcastChanges() {
        for (DataSlot d : dataSlots) d.checkAndClearUpdateFlag();
        AbstractContainerMenu client = clientCopy;
        if (client == null) return;
        for (int i = 0; i < slots.size() && i < client.slots.size(); i++) {
            ItemStack server = slots.get(i).getItem();
            Slot c = client.slots.get(i);
            // Slots whose client side shares the same container object are skipped, since copying
            // would only write the stack back onto itself.
            if (c.container != slots.get(i).container && !ItemStack.matches(server, c.getItem())) c.set(server.copy());
        }
        for (int i = 0; i < dataSlots.size() && i < client.dataSlots.size(); i++) client.setData(i, dataSlots.get(i).get());
        client.setCarried(carried.copy());
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.removeItemNoUpdate(i);
            if (!s.isEmpty() && !player.getInventory().add(s)) player.drop(s, false);
        }
    }

    /** Plain click handling: pick up / place (left whole, right half or one), quick move, hotbar swap, throw, pick-all. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.PICKUP && slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                ItemStack drop = button == 0 ? carried : carried.split(1);
                if (button == 0) carried = ItemStack.EMPTY;
                player.drop(drop, true);
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (clickType) {
            case PICKUP -> {
                ItemStack inSlot = slot.getItem();
                if (carried.isEmpty()) {
                    if (!inSlot.isEmpty()) {
                        int take = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                        carried = slot.safeTake(inSlot.getCount(), take, player);
                    }
                } else if (slot.mayPlace(carried)) {
                    // No stacked-on item interactions, such as a bundle taking items, are tried
                    // before placing, unlike the game.
                    if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                        carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                        ItemStack old = inSlot;
                        slot.setByPlayer(carried);
                        carried = old;
                    }
                } else if (ItemStack.isSameItemSameComponents(inSlot, carried) && slot.mayPickup(player)) {
                    int room = carried.getMaxStackSize() - carried.getCount();
                    ItemStack taken = slot.safeTake(inSlot.getCount(), room, player);
                    carried.grow(taken.getCount());
                }
                slot.setChanged();
            }
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                // At most 64 repeats here; the game loops until quickMoveStack gives an empty
                // stack or a different item.
                for (int guard = 0; guard < 64 && !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); guard++) {
                    moved = quickMoveStack(player, slotId);
                }
            }
            case SWAP -> {
                Inventory inv = player.getInventory();
                ItemStack other = inv.getItem(button);
                ItemStack inSlot = slot.getItem();
                if (other.isEmpty() && inSlot.isEmpty()) return;
                if (other.isEmpty()) {
                    if (slot.mayPickup(player)) {
                        inv.setItem(button, inSlot);
                        slot.setByPlayer(ItemStack.EMPTY);
                        slot.onTake(player, inSlot);
                    }
                } else if (inSlot.isEmpty()) {
                    if (slot.mayPlace(other)) {
                        int n = slot.getMaxStackSize(other);
                        slot.setByPlayer(other.split(n));
                        if (other.isEmpty()) inv.setItem(button, ItemStack.EMPTY);
                    }
                } else if (slot.mayPickup(player) && slot.mayPlace(other) && other.getCount() <= slot.getMaxStackSize(other)) {
                    // This branch needs the hotbar stack to fit the slot; when it is bigger
                    // nothing happens here, where the game places what fits and returns the old
                    // slot stack to the inventory or drops it.
                    slot.setByPlayer(other);
                    inv.setItem(button, inSlot);
                    slot.onTake(player, inSlot);
                }
            }
            case THROW -> {
                if (carried.isEmpty() && slot.hasItem() && slot.mayPickup(player)) {
                    ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
                    player.drop(thrown, true);
                }
            }
            case CLONE -> {
                if (player.isCreative() && carried.isEmpty() && slot.hasItem()) carried = slot.getItem().copyWithCount(slot.getItem().getMaxStackSize());
            }
            case PICKUP_ALL -> {
                // One forward pass that also empties full stacks and ignores the button; the game
                // takes from part stacks first, then full ones, scanning backwards for button 1.
                if (carried.isEmpty() || slot.hasItem() && slot.mayPickup(player)) return;
                for (Slot s : slots) {
                    if (carried.getCount() >= carried.getMaxStackSize()) break;
                    if (s.hasItem() && ItemStack.isSameItemSameComponents(s.getItem(), carried) && s.mayPickup(player)
                            && canTakeItemForPickAll(carried, s)) {
                        ItemStack taken = s.safeTake(s.getItem().getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                        carried.grow(taken.getCount());
                    }
                }
            }
            // Drag-splitting over several slots does nothing here.
            case QUICK_CRAFT -> { }
        }
    }

    /** Moves as much of the stack as fits into slots [start, end): first onto matching stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int n = Math.min(stack.getCount(), max - target.getCount());
                    if (n > 0) {
                        target.grow(n);
                        stack.shrink(n);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int n = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                slot.setByPlayer(stack.split(n));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
