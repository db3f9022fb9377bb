// Stand-in for Minecraft's Player: inventory, abilities, open menu, experience, and the chat and action-bar messages it
// received (kept in lists so a run can read them).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Test player that keeps chat and action-bar messages in lists and has far less of the game's
 * combat, ticking and saving behaviour.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    public final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    protected final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected final FoodData foodData = new FoodData();
    public final List<Component> receivedChat = new ArrayList<>();
    public final List<Component> receivedActionBar = new ArrayList<>();
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private boolean spectator;
    @Nullable public net.minecraft.world.entity.projectile.FishingHook fishing;

    /** Stand-in constructor: a player named {@code name} with the offline-mode UUID of that name. */
    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    @Override public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public void onUpdateAbilities() {}
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public FoodData getFoodData() { return foodData; }
    public InventoryMenu getInventoryMenu() { return inventoryMenu; }

    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isSpectator() { return spectator; }
    /** Stand-in switch for game mode: creative sets instabuild/mayfly/invulnerable as the game does. */
    public void setCreativeStub(boolean creative) {
        abilities.instabuild = creative; abilities.mayfly = creative; abilities.invulnerable = creative;
        if (!creative) abilities.flying = false;
    }
    /**
     * Only sets the flag; the game's spectator mode also makes the player invulnerable and flying.
     */
    public void setSpectatorStub(boolean spectator) { this.spectator = spectator; }

    // ---- messages ----
    public void sendSystemMessage(Component message) { receivedChat.add(message); }
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) receivedActionBar.add(message); else receivedChat.add(message);
    }

    // ---- hands ----
    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }
    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    @Override
    public ItemStack getItemBySlot(net.minecraft.world.entity.EquipmentSlot slot) {
        // Hand slots go to the superclass here, where the game's Player reads the selected hotbar
        // stack and the offhand from the inventory.
        return slot.getType() == net.minecraft.world.entity.EquipmentSlot.Type.HUMANOID_ARMOR ? inventory.armor.get(slot.getIndex()) : super.getItemBySlot(slot);
    }
    @Override
    public void setItemSlot(net.minecraft.world.entity.EquipmentSlot slot, ItemStack stack) {
        if (slot.getType() == net.minecraft.world.entity.EquipmentSlot.Type.HUMANOID_ARMOR) inventory.armor.set(slot.getIndex(), stack);
        else super.setItemSlot(slot, stack);
    }

    /** Throws the stack in front of the player as an ItemEntity. */
    @Nullable public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }
    @Nullable public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) item.setThrower(this);
        Vec3 look = getLookAngle().scale(0.3);
        item.setDeltaMovement(look.x, look.y + 0.1, look.z);
        if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }

    // ---- experience ----
    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress < 0.0F) {
            float f = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) { experienceLevel--; experienceProgress = 1.0F + f / getXpNeededForNextLevel(); }
            else { experienceLevel = 0; experienceProgress = 0.0F; }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }
    /**
     * Only clamps the level at zero; the game also zeroes progress and total points when levels
     * drop below zero.
     */
    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---- right-click on an entity, as the server handles it ----
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, entity)).isCanceled()) return InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        // Only a Mob's interact is called; the game calls interact on every entity and keeps a
        // creative player's stack count.
        InteractionResult result = entity instanceof net.minecraft.world.entity.Mob mob ? mob.interact(this, hand) : InteractionResult.PASS;
        if (result.consumesAction()) return result;
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            result = stack.interactLivingEntity(this, living, hand);
            if (result.consumesAction()) {
                if (stack.isEmpty()) setItemInHand(hand, ItemStack.EMPTY);
                return result;
            }
        }
        return InteractionResult.PASS;
    }

    // ---- menus ----
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** A melee hit with the main hand: base attack damage plus the weapon's bonus, then the weapon's hurtEnemy/postHurtEnemy. */
    public void attack(Entity target) {
        ItemStack weapon = getMainHandItem();
        // No attack cooldown, critical hit, sweep, knockback or enchantment bonus and no
        // AttackEntityEvent here, unlike the game.
        float damage = (float) (getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE)
                + weapon.getOrDefault(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY).attackDamage());
        if (target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity living
                && weapon.getItem().hurtEnemy(weapon, living, this)) {
            weapon.getItem().postHurtEnemy(weapon, living, this);
        }
    }

    // ---- ticking ----
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        cooldowns.tick();
    }

    /** Picks up touching items and experience orbs, as the game does. */
    @Override
    public void aiStep() {
        super.aiStep();
        inventory.tick();
        if (level().isClientSide || !isAlive() || isSpectator()) return;
        // Only items and orbs are touched; the game calls playerTouch on every entity in range,
        // which is how stuck arrows are picked up.
        for (Entity e : level().getEntitiesOfClass(Entity.class, getBoundingBox().inflate(1.0, 0.5, 1.0), Entity::isAlive)) {
            if (e instanceof ItemEntity item) item.playerTouch(this);
            else if (e instanceof ExperienceOrb orb) orb.playerTouch(this);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only falling out of the world gets past invulnerability here; the game uses the
        // bypasses-invulnerability tag, which also holds the kill command's damage.
        if (abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD)) return false;
        return super.hurt(source, amount);
    }

    @Override
    public boolean canBeSeenAsEnemy() { return !isCreative() && super.canBeSeenAsEnemy(); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("XpTotal", totalExperience);
        CompoundTag ab = new CompoundTag();
        ab.putBoolean("invulnerable", abilities.invulnerable);
        ab.putBoolean("flying", abilities.flying);
        ab.putBoolean("mayfly", abilities.mayfly);
        ab.putBoolean("instabuild", abilities.instabuild);
        tag.put("abilities", ab);
        foodData.addAdditionalSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Hunger and saturation are saved but not read back here; the game loads them into
        // FoodData.
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", 10));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
        experienceProgress = tag.getFloat("XpP");
        totalExperience = tag.getInt("XpTotal");
        CompoundTag ab = tag.getCompound("abilities");
        abilities.invulnerable = ab.getBoolean("invulnerable");
        abilities.flying = ab.getBoolean("flying");
        abilities.mayfly = ab.getBoolean("mayfly");
        abilities.instabuild = ab.getBoolean("instabuild");
    }
}
