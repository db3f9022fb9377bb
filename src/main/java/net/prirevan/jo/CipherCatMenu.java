/*
 * Server and client share one menu layout over a 26-slot cat container. It holds six typed
 * equipment slots, then a 5x4 backpack whose usable size depends on the item in the chip slot,
 * then the player's 27 inventory slots and 9 hotbar slots. For the first 26 slots, menu indices
 * equal container indices, so the SLOT_ and MOCHILA_ constants work for both. The client builds
 * its own empty container and looks the cat up by an entity id read from the open packet. The
 * screen uses getSlotsDesbloqueados to shade locked slots, and quickMoveStack repeats the per-slot
 * placement rules.
 */
package net.prirevan.jo;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// ============================================================
// CIPHER CAT MENU — GUI completa com Atributos, XP, Equipamentos
// ============================================================

public class CipherCatMenu extends AbstractContainerMenu {

    // ── Slots de equipamento (índices 0-5) ────────────────────
    public static final int SLOT_ARMOR   = 0;
    public static final int SLOT_WEAPON  = 1;
    public static final int SLOT_BATTERY = 2;
    public static final int SLOT_VISOR   = 3;
    public static final int SLOT_WINGS   = 4;
    public static final int SLOT_CHIP    = 5;

    // ── Slots da mochila (índices 6-25) + jogador (26-61) ─────
    public static final int MOCHILA_INICIO = 6;
    /**
     * End bounds are exclusive, as moveItemStackTo expects: the backpack covers 6 to 25 (20 slots)
     * and the player area covers 26 to 61 (27 main slots, then 9 hotbar).
     */
    public static final int MOCHILA_FIM    = 26;
    public static final int JOGADOR_INICIO = 26;
    public static final int JOGADOR_FIM    = 62;

    private final Container catContainer;
    private final CipherCatEntity catEntity;

    // ── Construtor do cliente ──────────────────────────────────
    public CipherCatMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // If no entity with the read id exists in the client level, getEntity gives null, and the
        // getters below fall back to fixed values.
        this(containerId, playerInv, new SimpleContainer(26),
                (CipherCatEntity) playerInv.player.level().getEntity(extraData.readInt()));
    }

    // ── Construtor do servidor ─────────────────────────────────
    public CipherCatMenu(int containerId, Inventory playerInv, Container container, CipherCatEntity cat) {
        super(LuaAI.CIPHER_CAT_MENU.get(), containerId);
        this.catContainer = container;
        this.catEntity    = cat;

        container.startOpen(playerInv.player);

        // ── Slots de equipamento ───────────────────────────────
        addSlot(new Slot(container, SLOT_ARMOR, 8, 18) {
            @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaArmorItem; }
        });
        addSlot(new Slot(container, SLOT_WEAPON, 8, 36) {
            @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaClawItem; }
        });
        addSlot(new Slot(container, SLOT_BATTERY, 8, 54) {
            @Override public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof LuaBatteryItem || s.is(LuaAI.LUA_BATTERY.get());
            }
        });
        addSlot(new Slot(container, SLOT_VISOR, 26, 18) {
            @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaVisorItem; }
        });
        addSlot(new Slot(container, SLOT_WINGS, 26, 36) {
            @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof LuaWingsItem; }
        });
        addSlot(new Slot(container, SLOT_CHIP, 26, 54) {
            @Override public boolean mayPlace(ItemStack s) {
                return s.is(LuaAI.IRON_AI_CHIP.get()) || s.is(LuaAI.GOLD_AI_CHIP.get()) || s.is(LuaAI.DIAMOND_AI_CHIP.get());
            }
        });

        // ── Mochila dinâmica: 5 colunas x 4 linhas ─────
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                // Slots are mapped row by row onto container indices 6 to 25; for example, row 2,
                // column 3 gives 6 + 3 + 10 = 19, drawn at x 134, y 54.
                int slotId = MOCHILA_INICIO + col + row * 5;
                addSlot(new Slot(container, slotId, 80 + col * 18, 18 + row * 18) {
                    // The unlocked count is read again on every call, so changing the chip shows
                    // or hides slots at once. Locked slots refuse both placing and taking, so
                    // items already in a slot that becomes locked stay stored but cannot be moved
                    // until a chip unlocks it again.
                    public boolean isActive() { return (slotId - MOCHILA_INICIO) < getSlotsDesbloqueados(); }
                    @Override public boolean mayPlace(ItemStack s) {
                        if ((slotId - MOCHILA_INICIO) >= getSlotsDesbloqueados()) return false;
                        return super.mayPlace(s);
                    }
                    @Override public boolean mayPickup(Player p) {
                        if ((slotId - MOCHILA_INICIO) >= getSlotsDesbloqueados()) return false;
                        return super.mayPickup(p);
                    }
                });
            }
        }

        // ── Inventário do jogador (3x9, y=105..156) ───────────
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 105 + row * 18));

        // ── Hotbar (0-8) ──────────────────────────────────────
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInv, col, 8 + col * 18, 163));
    }

    /**
     * Only the chip slot decides, checked from the best chip down: diamond unlocks 20, gold 15,
     * iron 10, and an empty slot or anything else 5. With gold, offsets 0 to 14 (container 6 to
     * 20) are usable.
     */
    public int getSlotsDesbloqueados() {
        ItemStack chip = this.catContainer.getItem(SLOT_CHIP);
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20; // 20 slots (todos)
        if (chip.is(LuaAI.GOLD_AI_CHIP.get())) return 15;    // 15 slots
        if (chip.is(LuaAI.IRON_AI_CHIP.get())) return 10;    // 10 slots
        return 5;                                           // 5 slots iniciais
    }

    // ── Getters para o Screen ──────────────────────────────────
    public CipherCatEntity getCatEntity() { return catEntity; }
    /**
     * When catEntity is null these return level 1, 0 of 150 XP, and 20 of 20 health.
     */
    public int  getNivel()             { return catEntity != null ? catEntity.getNivel()        : 1; }
    public int  getXpAtual()           { return catEntity != null ? catEntity.getXpAtual()      : 0; }
    public int  getXpNecessario()      { return catEntity != null ? catEntity.getXpNecessario() : 150; }
    public float getVida()             { return catEntity != null ? catEntity.getHealth()       : 20f; }
    public float getMaxVida()          { return catEntity != null ? catEntity.getMaxHealth()    : 20f; }

    @Override
    public boolean stillValid(Player player) {
        // A null cat does not close the menu; a dead cat or a failed container check does.
        return catContainer.stillValid(player) && (catEntity == null || catEntity.isAlive());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();

            // Indices below 26 are the cat's slots; their items go to the player area, filled from
            // index 61 downward so the hotbar is tried first.
            if (index < JOGADOR_INICIO) {
                // Do gato para o Jogador
                if (!this.moveItemStackTo(stack, JOGADOR_INICIO, JOGADOR_FIM, true))
                    return ItemStack.EMPTY;
            } else {
                // Do Jogador para o Gato (em ordem de especialidade)
                if (stack.getItem() instanceof LuaArmorItem) {
                    // A typed item is tried only in its own slot; if that slot is full or refuses
                    // it, the move fails rather than falling through to the backpack.
                    if (!this.moveItemStackTo(stack, SLOT_ARMOR, SLOT_ARMOR + 1, false))
                        return ItemStack.EMPTY;
                } else if (stack.getItem() instanceof LuaClawItem) {
                    if (!this.moveItemStackTo(stack, SLOT_WEAPON, SLOT_WEAPON + 1, false))
                        return ItemStack.EMPTY;
                } else if (stack.getItem() instanceof LuaBatteryItem || stack.is(LuaAI.LUA_BATTERY.get())) {
                    if (!this.moveItemStackTo(stack, SLOT_BATTERY, SLOT_BATTERY + 1, false))
                        return ItemStack.EMPTY;
                } else if (stack.getItem() instanceof LuaVisorItem) {
                    if (!this.moveItemStackTo(stack, SLOT_VISOR, SLOT_VISOR + 1, false))
                        return ItemStack.EMPTY;
                } else if (stack.getItem() instanceof LuaWingsItem) {
                    if (!this.moveItemStackTo(stack, SLOT_WINGS, SLOT_WINGS + 1, false))
                        return ItemStack.EMPTY;
                } else if (stack.is(LuaAI.IRON_AI_CHIP.get()) || stack.is(LuaAI.GOLD_AI_CHIP.get()) || stack.is(LuaAI.DIAMOND_AI_CHIP.get())) {
                    if (!this.moveItemStackTo(stack, SLOT_CHIP, SLOT_CHIP + 1, false))
                        return ItemStack.EMPTY;
                } else {
                    // Tenta a mochila
                    int liberados = this.getSlotsDesbloqueados();
                    if (liberados <= 0) return ItemStack.EMPTY;
                    // Only unlocked backpack slots are targets; with an iron chip the range is 6
                    // up to 16 exclusive, which is container slots 6 to 15.
                    if (!this.moveItemStackTo(stack, MOCHILA_INICIO, MOCHILA_INICIO + liberados, false))
                        return ItemStack.EMPTY;
                }
            }

            // moveItemStackTo shrinks stack in place, so an empty stack means all of it moved and
            // the slot is cleared; otherwise the remainder is marked changed.
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        // Returns the copy taken before the move, or EMPTY on failure, which stops the caller's
        // repeated quick-move for this click.
        return itemstack;
    }
}
