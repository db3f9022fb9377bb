// Stand-in for Minecraft's ItemEntity: a dropped stack with a pickup delay that falls and lands; players touching it take it, it despawns after 5 minutes.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * Never merges with nearby dropped stacks of the same item, as Minecraft's item entities do.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    @Nullable private UUID thrower;
    @Nullable private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        setDeltaMovement(level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        setDeltaMovement(dx, dy, dz);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public int getAge() { return age; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public void setNeverPickUp() { pickupDelay = 32767; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setThrower(Entity entity) { thrower = entity.getUUID(); }
    @Nullable public UUID getThrowerUUID() { return thrower; }
    public void setTarget(@Nullable UUID target) { this.target = target; }
    public void setExtendedLifetime() { age = -6000; }
    public void makeFakeItem() { setNeverPickUp(); age = LIFETIME - 1; }

    @Override
    public void tick() {
        if (item.isEmpty()) { discard(); return; }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!isNoGravity() && !isInWater()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        if (getDeltaMovement().lengthSqr() > 1.0E-6) {
            move(MoverType.SELF, getDeltaMovement());
            // Fixed drag here, while Minecraft multiplies by 0.98 in air, uses the block's
            // slipperiness times 0.98 on the ground and bounces a falling item back up.
            setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.9));
        }
        if (age != -32768) age++;
        if (!level().isClientSide && age >= LIFETIME) discard();
    }

    /** A player touching the item takes as much as fits in their inventory. */
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay != 0) return;
        if (target != null && !target.equals(player.getUUID())) return;
        int before = item.getCount();
        // Plays no pickup animation and awards no stat, unlike Minecraft.
        if (player.getInventory().add(item) || item.getCount() < before) {
            if (item.isEmpty()) discard();
        }
    }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // No Health entry, while Minecraft also saves the item's health.
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (target != null) tag.putUUID("Owner", target);
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        thrower = tag.hasUUID("Thrower") ? tag.getUUID("Thrower") : null;
        target = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        item = tag.contains("Item") ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
        if (item.isEmpty()) discard();
    }
}
