// Stand-in for Minecraft's AbstractArrow: flies along its velocity (no gravity in the stand-in), hurts the first living
// entity on its path (damage = base damage x speed, burning targets when on fire) and stops in the first solid block.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Stops in the first non-air block cell on its path, so blocks without collision such as tall
 * grass also catch it, where the game clips against collision shapes.
 */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    @Nullable private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickup, @Nullable ItemStack weapon) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        this.pickupItemStack = pickup.copy();
        this.firedFromWeapon = weapon == null ? null : weapon.copy();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public void setBaseDamage(double damage) { this.baseDamage = damage; }
    public double getBaseDamage() { return baseDamage; }
    public boolean isInGround() { return inGround; }
    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    @Nullable public ItemStack getWeaponItem() { return firedFromWeapon; }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) discard();
            return;
        }
        Vec3 v = getDeltaMovement();
        // No gravity and no water drag here; the game lowers the y speed each tick and slows
        // arrows more in water.
        if (level().isClientSide || v.lengthSqr() < 1.0E-7) return;
        Vec3 from = position(), to = from.add(v);
        LivingEntity hit = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().expandTowards(v).inflate(1.0),
                        e -> e.isAlive() && e != getOwner() && e.getBoundingBox().inflate(0.3).clip(from, to).isPresent())
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(from))).orElse(null);
        if (hit != null) {
            // No random critical bonus, unlike the game; speed 1.5 and base damage 2 give
            // ceil(3.0) = 3.
            int damage = (int) Math.ceil(Math.max(v.length() * baseDamage, 0.0));
            if (isOnFire()) hit.igniteForSeconds(5.0F);
            hit.hurt(damageSources().arrow(this, getOwner()), damage);
            discard();
            return;
        }
        int steps = (int) Math.ceil(v.length() * 2);
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.add(v.scale((double) i / steps));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (!level().getBlockState(bp).isAir()) {
                setPos(p);
                setDeltaMovement(Vec3.ZERO);
                inGround = true;
                return;
            }
        }
        setPos(to);
        setDeltaMovement(v.scale(0.99));
        if (getY() < level().getMinBuildHeight() - 64) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("inGround", inGround);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        baseDamage = tag.getDouble("damage");
        inGround = tag.getBoolean("inGround");
    }
}
