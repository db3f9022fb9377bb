// Stand-in for Minecraft's Projectile: a thrown/shot entity with an owner and a shoot direction.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * getOwner gives only the entity passed to setOwner; the game looks the owner up by its saved
 * UUID, so here a loaded projectile has none.
 */
public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable public Entity getOwner() { return cachedOwner; }

    /** Sets the velocity along (x, y, z) at the given speed, with a small random spread. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(
                random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy)
                .scale(velocity);
        setDeltaMovement(dir);
        double h = dir.horizontalDistance();
        setYRot((float) Math.toDegrees(Math.atan2(dir.x, dir.z)));
        setXRot((float) Math.toDegrees(Math.atan2(dir.y, h)));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { if (ownerUUID != null) tag.putUUID("Owner", ownerUUID); }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner"); }
}
