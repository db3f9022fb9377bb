// Stand-in for Minecraft's AgeableMob: age (negative = baby) that counts toward 0 each tick, and breeding offspring.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class AgeableMob extends PathfinderMob {
    protected int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    @Nullable public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);

    public int getAge() { return age; }
    /**
     * Vanilla also updates the synced baby flag and calls ageBoundaryReached when the age crosses
     * 0; here only the number is stored.
     */
    public void setAge(int age) { this.age = age; }
    public void ageUp(int seconds) { setAge(Math.min(0, age + seconds * 20)); }
    @Override public boolean isBaby() { return age < 0; }
    public void setBaby(boolean baby) { setAge(baby ? -24000 : 0); }
    public boolean canBreed() { return false; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive() && !level().isClientSide) {
            if (age < 0) age++; else if (age > 0) age--;
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Age", age);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        age = tag.getInt("Age");
    }
}
