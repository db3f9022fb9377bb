// Stand-in for Minecraft's Creeper: its fuse swells while swellDir is positive and shrinks while negative; at full
// swell it explodes (hurts what is within 3 blocks and disappears).
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swell;
    private int swellDir = -1;
    private int maxSwell = 30;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public int getSwellDir() { return swellDir; }
    public void setSwellDir(int dir) { this.swellDir = dir; }
    public int getSwell() { return swell; }
    /**
     * Ignores partialTick, while Minecraft blends the previous and current swell.
     */
    public float getSwelling(float partialTick) { return (float) swell / (maxSwell - 2); }
    public void ignite() { swellDir = 1; }

    @Override
    public void tick() {
        if (isAlive()) {
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) { swell = maxSwell; explode(); }
        }
        super.tick();
    }

    /**
     * Only hurts living entities, while Minecraft's creeper makes a real explosion that can break
     * blocks and knock things back, doubled when charged.
     */
    private void explode() {
        if (level().isClientSide) return;
        float power = explosionRadius;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(power * 2), e -> e != this && e.isAlive())) {
            double d = Math.sqrt(e.distanceToSqr(this)) / (power * 2);
            if (d <= 1.0) e.hurt(damageSources().source(net.minecraft.world.damagesource.DamageTypes.EXPLOSION, this, this), (float) ((1.0 - d) * 7.0 * power * 2 + 1.0));
        }
        discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putShort("Fuse", (short) maxSwell);
        tag.putByte("ExplosionRadius", (byte) explosionRadius);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Fuse", 99)) maxSwell = tag.getShort("Fuse");
        if (tag.contains("ExplosionRadius", 99)) explosionRadius = tag.getByte("ExplosionRadius");
    }
}
