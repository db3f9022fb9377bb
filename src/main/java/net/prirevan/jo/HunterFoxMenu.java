/*
 * Lays out the screen and item rules for a hunter fox's 27-slot container: six equipment slots, a
 * 20-slot backpack whose usable size depends on the equipped chip, a filter slot, then the
 * player's 36 inventory slots. The server builds it with the fox's real container and entity. The
 * client builds it from a blank container and an entity id read from the network buffer. Fox slots
 * are added in container order, so menu index and container index match for the first 27 slots;
 * the slot constants and quickMoveStack both rely on this. A menu button toggles a mode on the
 * fox, and the menu stops being valid once the container rejects the player or the fox dies.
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

public class HunterFoxMenu extends AbstractContainerMenu {

    /**
     * Each constant is both a container index and a menu slot index; that holds only while the fox
     * slots are added in this order.
     */
    public static final int SLOT_ARMOR    = 0;
    public static final int SLOT_WEAPON   = 1;
    public static final int SLOT_BATTERY  = 2;
    public static final int SLOT_VISOR    = 3;
    // Slot 4: Asas de Vento
    public static final int SLOT_WINGS    = 4;
    public static final int SLOT_CHIP     = 5;
    /**
     * The backpack spans container slots 6 to 25. MOCHILA_FIM is the exclusive end, which is also
     * the index the filter slot takes.
     */
    public static final int MOCHILA_INICIO = 6;
    public static final int MOCHILA_FIM   = 26;
    // Slot do filtro — posicionado abaixo do slot do chip
    public static final int SLOT_FILTRO = 26;

    /**
     * Read by getSlotsDesbloqueados for the chip, so on the client the backpack limit follows
     * whatever the synced chip slot holds.
     */
    private final Container foxContainer;
    /**
     * Can be null on the client if the id from the buffer matches no loaded entity;
     * clickMenuButton and stillValid both allow for that.
     */
    private final HunterFoxEntity foxEntity;

    // =========================================================
    // Construtor do cliente (recebe dados de rede)
    // =========================================================
    public HunterFoxMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // The opening side must write the fox's entity id as an int into the buffer. The client
        // pairs it with an empty 27-slot container, which menu synchronisation then fills.
        this(containerId, playerInv,
                new SimpleContainer(27),
                (HunterFoxEntity) playerInv.player.level().getEntity(extraData.readInt()));
    }

    // =========================================================
    // Construtor principal (servidor + cliente)
    // =========================================================
    public HunterFoxMenu(int containerId, Inventory playerInv, Container container, HunterFoxEntity fox) {
        // Slots added below are numbered in addSlot order, starting at 0.
        super(LuaAI.HUNTER_FOX_MENU.get(), containerId);
        this.foxContainer = container;
        this.foxEntity    = fox;

        container.startOpen(playerInv.player);

        // ================================================================
        // EQUIPAMENTOS — duas colunas à esquerda, 3 slots cada
        // ================================================================

        // Slot 0: Armadura
        this.addSlot(new Slot(container, SLOT_ARMOR, 8, 18) {
            // Each equipment slot accepts only its own item type, and the shift-click routing in
            // quickMoveStack applies the same tests.
            @Override
            public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof LuaArmorItem;
            }
        });

        // Slot 1: Garras / Ataque
        this.addSlot(new Slot(container, SLOT_WEAPON, 8, 36) {
            @Override
            public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof LuaClawItem;
            }
        });

        // Slot 2: Bateria
        this.addSlot(new Slot(container, SLOT_BATTERY, 8, 54) {
            @Override
            public boolean mayPlace(ItemStack s) {
                // Accepts any LuaBatteryItem or the registered LUA_BATTERY item, so the registered
                // one fits even if it is not of that class.
                return s.getItem() instanceof LuaBatteryItem
                        || s.is(LuaAI.LUA_BATTERY.get());
            }
        });

        // Slot 3: Lente de Combate
        this.addSlot(new Slot(container, SLOT_VISOR, 26, 18) {
            @Override
            public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof LuaVisorItem;
            }
        });

        // Slot 4: Asas de Vento
        this.addSlot(new Slot(container, SLOT_WINGS, 26, 36) {
            @Override
            public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof LuaWingsItem;
            }
        });

        // Slot 5: Chip de IA
        this.addSlot(new Slot(container, SLOT_CHIP, 26, 54) {
            @Override
            public boolean mayPlace(ItemStack s) {
                // Exactly three chip items are allowed, and getSlotsDesbloqueados maps each of
                // them to a backpack size.
                return s.is(LuaAI.IRON_AI_CHIP.get())
                    || s.is(LuaAI.GOLD_AI_CHIP.get())
                    || s.is(LuaAI.DIAMOND_AI_CHIP.get());
            }
        });

        // ================================================================
        // MOCHILA — 4 linhas × 5 colunas = 20 slots
        // Começa em x=80 para ficar à direita dos equipamentos
        // Slots além do limite desbloqueado pelo chip ficam inativos
        // ================================================================
        for (int linha = 0; linha < 4; ++linha) {
            for (int col = 0; col < 5; ++col) {
                // Container index for row linha and column col: row 2, column 3 gives 6 + 3 + 10 =
                // 19, drawn at x=134, y=54.
                int slotIndex = MOCHILA_INICIO + col + (linha * 5);
                this.addSlot(new Slot(container, slotIndex, 80 + (col * 18), 18 + (linha * 18)) {
                    @Override
                    public boolean isActive() {
                        // A slot is hidden and unusable while its offset into the backpack is at
                        // or past the unlocked count. With an iron chip (10), container slots 6 to
                        // 15 are active and 16 to 25 are not. Items already in a slot that becomes
                        // inactive stay in the container.
                        return (this.getContainerSlot() - MOCHILA_INICIO) < getSlotsDesbloqueados();
                    }
                });
            }
        }

        // ================================================================
        // SLOT DO FILTRO UNIVERSAL
        // Posicionado abaixo do slot do chip
        // ================================================================
        this.addSlot(new Slot(container, SLOT_FILTRO, 26, 72) {
            @Override
            public boolean mayPlace(ItemStack s) {
                // Only the universal filter may be placed here, while taking it out is always
                // allowed.
                return s.is(LuaAI.UNIVERSAL_FILTER.get());
            }
            @Override
            public boolean mayPickup(net.minecraft.world.entity.player.Player player) {
                return true;
            }
        });

        // ================================================================
        // INVENTÁRIO DO JOGADOR (27 slots + 9 hotbar)
        // ================================================================
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main inventory indices 9 to 35 become menu slots 27 to 53, drawn in rows at
                // y=105, 123 and 141.
                this.addSlot(new Slot(playerInv, col + (row * 9) + 9, 8 + (col * 18), 105 + (row * 18)));
            }
        }
        for (int slot = 0; slot < 9; ++slot) {
            // Hotbar indices 0 to 8 become menu slots 54 to 62, placed 22 pixels below the last
            // main row.
            this.addSlot(new Slot(playerInv, slot, 8 + (slot * 18), 163));
        }
    }

    /**
     * Retorna quantos slots da mochila estão desbloqueados pelo chip equipado.
     * Sem chip = 5 (1ª linha), Iron = 10, Gold = 15, Diamond = 20 (todos).
     */
    public int getSlotsDesbloqueados() {
        // Reads the live chip slot on every call, so removing the chip shrinks the backpack at
        // once. Tests run from the best chip down, and the fallback means the result is only ever
        // 5, 10, 15 or 20.
        ItemStack chip = foxContainer.getItem(SLOT_CHIP);
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20;
        if (chip.is(LuaAI.GOLD_AI_CHIP.get()))    return 15;
        if (chip.is(LuaAI.IRON_AI_CHIP.get()))    return 10;
        return 5; // sem chip ou chip inválido: apenas 1 linha
    }

    public HunterFoxEntity getFoxEntity() {
        return this.foxEntity;
    }

    // =========================================================
    // BOTÃO DE ABATE
    // =========================================================
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button 0 toggles alternarAbate on the fox and reports the click as handled; any other
        // id, or a missing fox, goes to the default handling.
        if (id == 0) {
            if (this.foxEntity != null) {
                this.foxEntity.alternarAbate();
                return true;
            }
        }
        return super.clickMenuButton(player, id);
    }

    @Override
    public boolean stillValid(Player player) {
        // A null fox does not end the menu; only a dead fox or a container that rejects the player
        // does.
        return this.foxContainer.stillValid(player)
                && (this.foxEntity == null || this.foxEntity.isAlive());
    }

    // =========================================================
    // SHIFT-CLICK — move items de/para equipamentos e mochila
    // =========================================================
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // EMPTY tells the caller that nothing more can be moved; otherwise a copy of the original
        // stack is returned.
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();

            // Menu slots 0 to 26 belong to the fox and 27 to 62 to the player. The reverse flag
            // fills the player's side starting from the hotbar end.
            if (index < 27) {
                // Slot do Hunter → inventário do jogador
                if (!this.moveItemStackTo(stack, 27, 63, true))
                    return ItemStack.EMPTY;
            } else {
                // Roteamento automático do inventário do jogador → Hunter
                if (stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                    // The filter is tested before the type checks, so it goes only to its own
                    // slot; if nothing moves, the shift-click ends.
                    if (!this.moveItemStackTo(stack, SLOT_FILTRO, SLOT_FILTRO + 1, false))
                        return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaArmorItem) {
                    // Each equipment branch targets a one-slot range. If that slot is taken, the
                    // item stays in the player's inventory and is not sent to the backpack.
                    if (!this.moveItemStackTo(stack, SLOT_ARMOR, SLOT_ARMOR + 1, false))
                        return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaClawItem) {
                    if (!this.moveItemStackTo(stack, SLOT_WEAPON, SLOT_WEAPON + 1, false))
                        return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaBatteryItem
                        || stack.is(LuaAI.LUA_BATTERY.get())) {
                    if (!this.moveItemStackTo(stack, SLOT_BATTERY, SLOT_BATTERY + 1, false))
                        return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaVisorItem) {
                    if (!this.moveItemStackTo(stack, SLOT_VISOR, SLOT_VISOR + 1, false))
                        return ItemStack.EMPTY;
                }
                else if (stack.getItem() instanceof LuaWingsItem) {
                    if (!this.moveItemStackTo(stack, SLOT_WINGS, SLOT_WINGS + 1, false))
                        return ItemStack.EMPTY;
                }
                else if (stack.is(LuaAI.IRON_AI_CHIP.get())
                        || stack.is(LuaAI.GOLD_AI_CHIP.get())
                        || stack.is(LuaAI.DIAMOND_AI_CHIP.get())) {
                    if (!this.moveItemStackTo(stack, SLOT_CHIP, SLOT_CHIP + 1, false))
                        return ItemStack.EMPTY;
                }
                else {
                    // Tenta mochila respeitando os slots desbloqueados
                    int liberados = getSlotsDesbloqueados();
                    if (liberados > 0) {
                        // Only unlocked backpack slots are tried. A gold chip gives 15, so menu
                        // slots 6 to 20 are used and locked slots are never filled by shift-click.
                        if (!this.moveItemStackTo(stack, MOCHILA_INICIO,
                                MOCHILA_INICIO + liberados, false))
                            return ItemStack.EMPTY;
                    } else {
                        return ItemStack.EMPTY;
                    }
                }
            }

            // A fully moved stack clears the source slot through setByPlayer; a partial move only
            // marks the slot changed, so the remainder stays.
            if (stack.isEmpty())
                slot.setByPlayer(ItemStack.EMPTY);
            else
                slot.setChanged();
        }

        return itemstack;
    }
}
