// Stand-in for Minecraft's TamableAnimal: tame flag, owner UUID, ordered-to-sit and sitting pose, saved with the entity.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    /**
     * Minecraft packs tame and sitting into one synced byte and syncs the owner UUID too; here
     * they are two booleans and the owner is unsynced.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAME = SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SITTING = SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.BOOLEAN);
    @Nullable private UUID ownerUUID;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TAME, false);
        builder.define(DATA_SITTING, false);
    }

    public boolean isTame() { return entityData.get(DATA_TAME); }
    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        entityData.set(DATA_TAME, tame);
        if (applyTamingSideEffects) applyTamingSideEffects();
    }
    protected void applyTamingSideEffects() {}

    public void tame(Player player) {
        // Minecraft also fires the tame-animal advancement trigger for a server player; this stub
        // does not.
        setTame(true, true);
        setOwnerUUID(player.getUUID());
    }

    @Nullable @Override public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }

    /** The owner while they are a player in this entity's level (as in the game), else null. */
    @Nullable @Override
    public LivingEntity getOwner() {
        if (ownerUUID == null || level() == null) return null;
        return level().getPlayerByUUID(ownerUUID);
    }

    public boolean isOwnedBy(LivingEntity entity) { return entity != null && entity.getUUID().equals(ownerUUID); }

    public boolean wantsToAttack(LivingEntity target, LivingEntity owner) { return true; }

    @Override
    public boolean canAttack(LivingEntity target) { return !isOwnedBy(target) && super.canAttack(target); }

    public boolean isOrderedToSit() { return orderedToSit; }
    public void setOrderedToSit(boolean sit) { this.orderedToSit = sit; }
    public boolean isInSittingPose() { return entityData.get(DATA_SITTING); }
    public void setInSittingPose(boolean sitting) { entityData.set(DATA_SITTING, sitting); }

    public boolean unableToMoveToOwner() { return isPassenger() || isOrderedToSit(); }

    public boolean shouldTryTeleportToOwner() {
        LivingEntity owner = getOwner();
        return owner != null && distanceToSqr(owner) >= 144.0;
    }

    /** Teleports beside the owner (two blocks behind them, same height). */
    public void tryToTeleportToOwner() {
        LivingEntity owner = getOwner();
        if (owner == null) return;
        // Minecraft tries random spots near the owner and checks that each is safe to stand on;
        // this always lands two blocks behind at the owner's height, unchecked.
        net.minecraft.world.phys.Vec3 back = owner.getLookAngle().scale(-2.0);
        moveTo(owner.getX() + back.x, owner.getY(), owner.getZ() + back.z, getYRot(), getXRot());
        getNavigation().stop();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("Sitting", orderedToSit);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            setTame(true, false);
        } else {
            ownerUUID = null;
            setTame(false, false);
        }
        orderedToSit = tag.getBoolean("Sitting");
        setInSittingPose(orderedToSit);
    }
}
