// Stand-in for Minecraft's Slime: a hostile slime with a size.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }

    public int getSize() { return size; }
    /**
     * Only stores the size, while Minecraft also caps it at 127 and scales health, speed, attack
     * damage and hitbox with it.
     */
    public void setSize(int size, boolean resetHealth) {
        this.size = Math.max(1, size);
        if (resetHealth) setHealth(getMaxHealth());
    }
    public boolean isTiny() { return size <= 1; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Size", size - 1);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        size = tag.getInt("Size") + 1;
    }
}
