/*
 * Defines the pet's equipment menu, which joins a 26-slot pet container with the player's 36
 * inventory slots. The six equipment slots (container 0–5) each accept only a matching kind of
 * item. The chip in slot 5 decides how many of the 20 backpack slots (container 6–25) can be used:
 * 5, 10, 15 or 20. Stat getters read the pet entity and the equipped items for display, and fall
 * back to defaults when the pet is missing. Shift-clicks move items from pet slots to the player
 * inventory, or from the player into the matching equipment slot or the unlocked backpack range.
 */
package net.prirevan.jo;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;

public class LuaBatMenu extends AbstractContainerMenu {

    /**
     * Menu slot indices equal container indices for 0–25 because the pet slots are added first, in
     * container order; the player slots follow at menu indices 26–61.
     */
    public static final int SLOT_ARMOR   = 0;
    public static final int SLOT_WEAPON  = 1;
    public static final int SLOT_BATTERY = 2;
    public static final int SLOT_VISOR   = 3;
    public static final int SLOT_WINGS   = 4;
    public static final int SLOT_CHIP    = 5;
    /**
     * MOCHILA_FIM and JOGADOR_INICIO are both 26 because ranges are end-exclusive: the backpack
     * covers 6–25, and JOGADOR_FIM 62 is one past the last player slot (26 + 36).
     */
    public static final int MOCHILA_INICIO = 6;
    public static final int MOCHILA_FIM    = 26;
    public static final int JOGADOR_INICIO = 26;
    public static final int JOGADOR_FIM    = 62;

    /**
     * On the server this is the container passed in; on the client it is a fresh 26-slot
     * SimpleContainer that menu syncing fills.
     */
    private final Container luaContainer;
    /**
     * Can be null on the client when the id from the buffer is not found in the level, so every
     * getter either null-checks or uses instanceof.
     */
    private final LivingEntity petEntity;

    /**
     * Client-side constructor: the opening buffer carries only the pet's entity id, read as one
     * int and looked up in the player's level.
     */
    public LuaBatMenu(int id, Inventory playerInv, FriendlyByteBuf extraData) {
        this(id, playerInv, new SimpleContainer(26), (LivingEntity) playerInv.player.level().getEntity(extraData.readInt()));
    }

    public LuaBatMenu(int id, Inventory playerInv, Container luaContainer, LivingEntity petEntity) {
        super(LuaAI.LUA_BAT_MENU.get(), id);
        this.luaContainer = luaContainer;
        this.petEntity = petEntity;
        // Paired with stopOpen in removed, so each open the container sees is matched by a close.
        luaContainer.startOpen(playerInv.player);

        this.addSlot(new Slot(luaContainer, SLOT_ARMOR, 8, 18) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaArmorItem; }
        });
        this.addSlot(new Slot(luaContainer, SLOT_WEAPON, 8, 36) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaClawItem || stack.getItem() instanceof BowItem; }
        });
        this.addSlot(new Slot(luaContainer, SLOT_BATTERY, 8, 54) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(LuaAI.LUA_BATTERY.get()) || (stack.getItem() instanceof LuaBatteryItem); }
        });
        this.addSlot(new Slot(luaContainer, SLOT_VISOR, 26, 18) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaVisorItem; }
        });
        this.addSlot(new Slot(luaContainer, SLOT_WINGS, 26, 36) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof LuaWingsItem; }
        });
        this.addSlot(new Slot(luaContainer, SLOT_CHIP, 26, 54) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(LuaAI.IRON_AI_CHIP.get()) || stack.is(LuaAI.GOLD_AI_CHIP.get()) || stack.is(LuaAI.DIAMOND_AI_CHIP.get()); }
        });

        // The backpack is 4 rows of 5; e.g. j=1, i=2 gives container slot 6+2+5 = 13, drawn at
        // pixel (116, 36).
        for (int j = 0; j < 4; ++j) {
            for (int i = 0; i < 5; ++i) {
                int idx = MOCHILA_INICIO + i + j * 5;
                this.addSlot(new Slot(luaContainer, idx, 80 + i * 18, 18 + j * 18) {
                    // All three overrides use the same test: the slot's offset into the backpack
                    // must be below the unlock count. With no chip, only offsets 0–4 (container
                    // 6–10) are shown, accept items or can be emptied. Items left in a slot that
                    // later locks stay there but cannot be picked up.
                    @Override public boolean isActive() { return this.getContainerSlot() - MOCHILA_INICIO < getSlotsDesbloqueados(); }
                    @Override public boolean mayPlace(ItemStack stack) { return this.getContainerSlot() - MOCHILA_INICIO < getSlotsDesbloqueados() && super.mayPlace(stack); }
                    @Override public boolean mayPickup(Player player) { return this.getContainerSlot() - MOCHILA_INICIO < getSlotsDesbloqueados() && super.mayPickup(player); }
                });
            }
        }

        // Main inventory rows use player indices 9–35 and the hotbar uses 0–8, placed below the
        // pet area starting at y 105.
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 105 + row * 18));
        for (int col = 0; col < 9; ++col)
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 163));
    }

    /**
     * Checks the chip from best to worst; an empty slot or any other item leaves only the first
     * row of 5 open.
     */
    public int getSlotsDesbloqueados() {
        ItemStack chip = luaContainer.getItem(SLOT_CHIP);
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20;
        if (chip.is(LuaAI.GOLD_AI_CHIP.get())) return 15;
        if (chip.is(LuaAI.IRON_AI_CHIP.get())) return 10;
        return 5;
    }

    public LivingEntity getPetEntity() { return petEntity; }
    
    /**
     * instanceof is also false for null, so a missing or non-cyber pet shows level 1 with 0/150
     * XP.
     */
    public int getNivel() { return petEntity instanceof AbstractCyberPet pet ? pet.getNivel() : 1; }
    public int getXpAtual() { return petEntity instanceof AbstractCyberPet pet ? pet.getXpAtual() : 0; }
    public int getXpNecessario() { return petEntity instanceof AbstractCyberPet pet ? pet.getXpNecessario() : 150; }

    public float getVida() {
        return petEntity != null ? petEntity.getHealth() : 20.0F;
    }

    public float getMaxVida() {
        return petEntity != null ? petEntity.getMaxHealth() : 20.0F;
    }

    /**
     * Truncates the armour item's defense to an int; an empty slot or any other item gives 0.
     */
    public int getArmadura() {
        ItemStack armadura = luaContainer.getItem(SLOT_ARMOR);
        if (!armadura.isEmpty() && armadura.getItem() instanceof LuaArmorItem armorItem) {
            return (int) armorItem.getDefense();
        }
        return 0;
    }

    /**
     * Base damage rises by one per level above 1, plus the claw's attack damage truncated to an
     * int; e.g. level 3 with a 4.5 claw gives 5 + 2 + 4 = 11. A bow in the weapon slot adds
     * nothing here.
     */
    public int getDano() {
        int danoBase = 5 + (getNivel() - 1);
        ItemStack arma = luaContainer.getItem(SLOT_WEAPON);
        if (!arma.isEmpty() && arma.getItem() instanceof LuaClawItem clawItem) {
            danoBase += (int) clawItem.getAttackDamage();
        }
        return danoBase;
    }

    @Override
    public boolean stillValid(Player player) {
        // With no pet, only the container decides. Otherwise the pet must also be alive; Lua may be
        // far away when the menu is opened from chat.
        if (petEntity == null) return luaContainer.stillValid(player);
        return luaContainer.stillValid(player) && petEntity.isAlive();
    }

    @Override
    public void removed(Player player) { super.removed(player); luaContainer.stopOpen(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returns a copy of the stack as it was before the move, or EMPTY when nothing could move,
        // which ends the caller's repeated shift-click.
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackNoSlot = slot.getItem();
            itemstack = stackNoSlot.copy();
            if (index < JOGADOR_INICIO) {
                // Pet slots empty into the player inventory, filled from the end (hotbar first)
                // because of the reversed flag.
                if (!this.moveItemStackTo(stackNoSlot, JOGADOR_INICIO, JOGADOR_FIM, true)) return ItemStack.EMPTY;
            } 
            else {
                if (stackNoSlot.getItem() instanceof LuaArmorItem) {
                    // Ranges are end-exclusive, so each equipment branch targets exactly one slot;
                    // e.g. SLOT_ARMOR to SLOT_WEAPON covers only slot 0.
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_ARMOR, SLOT_WEAPON, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.getItem() instanceof LuaClawItem || stackNoSlot.getItem() instanceof BowItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_WEAPON, SLOT_BATTERY, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.getItem() instanceof LuaBatteryItem || stackNoSlot.is(LuaAI.LUA_BATTERY.get())) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_BATTERY, SLOT_VISOR, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.getItem() instanceof LuaVisorItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_VISOR, SLOT_WINGS, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.getItem() instanceof LuaWingsItem) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_WINGS, SLOT_CHIP, false)) return ItemStack.EMPTY;
                } else if (stackNoSlot.is(LuaAI.IRON_AI_CHIP.get()) || stackNoSlot.is(LuaAI.GOLD_AI_CHIP.get()) || stackNoSlot.is(LuaAI.DIAMOND_AI_CHIP.get())) {
                    if (!this.moveItemStackTo(stackNoSlot, SLOT_CHIP, SLOT_CHIP + 1, false)) return ItemStack.EMPTY;
                } else {
                    // Items that match no equipment kind go only into the unlocked part of the
                    // backpack; with a gold chip that is container slots 6–20.
                    int liberados = getSlotsDesbloqueados();
                    if (liberados <= 0) return ItemStack.EMPTY;
                    if (!this.moveItemStackTo(stackNoSlot, MOCHILA_INICIO, MOCHILA_INICIO + liberados, false)) return ItemStack.EMPTY;
                }
            }
            // Clears a source that was fully moved; a partly moved source is only marked changed.
            if (stackNoSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        return itemstack;
    }
}
