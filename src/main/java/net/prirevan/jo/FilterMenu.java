package net.prirevan.jo;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Menu do Filtro Universal. Os 27 slots do filtro são "fantasmas": clicar com um item na mão grava
 * uma cópia de 1 unidade, clicar com a mão vazia apaga, e nada sai do inventário do jogador.
 * Slot order: 0-26 filter, 27-53 player main inventory, 54-62 hotbar.
 *
 * The list is saved into the held filter's CUSTOM_DATA as "FilterItems", a ListTag of
 * ItemStack.save compounds (plus their "Slot"), which the pets read back with ItemStack.parse. The
 * "IsWhitelist" flag in the same tag is left untouched.
 */
public class FilterMenu extends AbstractContainerMenu {
    public static final int TAMANHO_FILTRO = 27;

    private final ItemStack filtroStack;
    private final InteractionHand mao;
    private final Player dono;
    private final SimpleContainer filtroContainer = new SimpleContainer(TAMANHO_FILTRO);

    /**
     * Client-side constructor: the hand is the one FilterItem wrote into the buffer.
     */
    public FilterMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(id, playerInv, buf.readEnum(InteractionHand.class));
    }

    private FilterMenu(int id, Inventory playerInv, InteractionHand hand) {
        this(id, playerInv, playerInv.player.getItemInHand(hand), hand);
    }

    public FilterMenu(int id, Inventory playerInv, ItemStack filtroStack, InteractionHand hand) {
        super(LuaAI.FILTER_MENU.get(), id);
        this.filtroStack = filtroStack;
        this.mao = hand;
        this.dono = playerInv.player;
        carregarFiltro();

        // Slots fantasmas do filtro (3x9)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.addSlot(new Slot(filtroContainer, col + row * 9, 8 + col * 18, 18 + row * 18) {
                    @Override public boolean mayPlace(ItemStack stack) { return false; }
                    @Override public boolean mayPickup(Player player) { return false; }
                    @Override public int getMaxStackSize() { return 1; }
                });
            }
        }

        // Inventário do Jogador (3x9)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 85 + row * 18));
            }
        }

        // Hotbar: the slot holding the open filter is locked, so the filter can't be moved away
        // while it is being edited.
        for (int col = 0; col < 9; ++col) {
            boolean travado = hand == InteractionHand.MAIN_HAND && col == playerInv.selected;
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 143) {
                @Override public boolean mayPickup(Player player) { return !travado; }
                @Override public boolean mayPlace(ItemStack stack) { return !travado; }
            });
        }
    }

    /**
     * A missing flag means whitelist, the same default FilterItem and the pets use.
     */
    public boolean isListaBranca() {
        CustomData data = filtroStack.get(DataComponents.CUSTOM_DATA);
        return data == null || !data.contains("IsWhitelist") || data.copyTag().getBoolean("IsWhitelist");
    }

    private HolderLookup.Provider registries() {
        return dono.level().registryAccess();
    }

    private void carregarFiltro() {
        CustomData data = filtroStack.get(DataComponents.CUSTOM_DATA);
        if (data == null || !data.contains("FilterItems")) return;
        // 10 is the NBT type id for compound tags.
        ListTag lista = data.copyTag().getList("FilterItems", 10);
        for (int i = 0; i < lista.size(); i++) {
            CompoundTag itemTag = lista.getCompound(i);
            // Lists written without "Slot" fill the slots in order.
            int slot = itemTag.contains("Slot") ? itemTag.getByte("Slot") & 255 : i;
            if (slot < TAMANHO_FILTRO) {
                ItemStack.parse(registries(), itemTag).ifPresent(s -> filtroContainer.setItem(slot, s.copyWithCount(1)));
            }
        }
    }

    private void salvarFiltro() {
        ListTag lista = new ListTag();
        for (int i = 0; i < TAMANHO_FILTRO; i++) {
            ItemStack s = filtroContainer.getItem(i);
            if (!s.isEmpty()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.putByte("Slot", (byte) i);
                lista.add(s.save(registries(), itemTag));
            }
        }
        // update edits the existing tag, so IsWhitelist stays as it was.
        CustomData.update(DataComponents.CUSTOM_DATA, filtroStack, tag -> tag.put("FilterItems", lista));
    }

    private boolean jaEstaNoFiltro(ItemStack stack) {
        for (int i = 0; i < TAMANHO_FILTRO; i++) {
            if (filtroContainer.getItem(i).is(stack.getItem())) return true;
        }
        return false;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId >= 0 && slotId < TAMANHO_FILTRO) {
            // Filter slots never take or give real items: a click records a copy of the carried
            // item, or clears the slot when the cursor is empty or on shift-click.
            if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) {
                ItemStack carregado = getCarried();
                if (clickType == ClickType.PICKUP && !carregado.isEmpty()) {
                    filtroContainer.setItem(slotId, carregado.copyWithCount(1));
                } else {
                    filtroContainer.setItem(slotId, ItemStack.EMPTY);
                }
                salvarFiltro();
            }
            return;
        }
        // Number keys and the offhand key would swap the open filter out of its hand.
        if (clickType == ClickType.SWAP && ((mao == InteractionHand.MAIN_HAND && button == player.getInventory().selected)
                || (mao == InteractionHand.OFF_HAND && button == 40))) {
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    /**
     * Shift-click on a player slot records that item in the first free filter slot; the player's
     * stack stays where it is. Always returns EMPTY so the move loop stops.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < TAMANHO_FILTRO) return ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem() || jaEstaNoFiltro(slot.getItem())) return ItemStack.EMPTY;
        for (int i = 0; i < TAMANHO_FILTRO; i++) {
            if (filtroContainer.getItem(i).isEmpty()) {
                filtroContainer.setItem(i, slot.getItem().copyWithCount(1));
                salvarFiltro();
                break;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.getItemInHand(mao).is(LuaAI.UNIVERSAL_FILTER.get());
    }
}
