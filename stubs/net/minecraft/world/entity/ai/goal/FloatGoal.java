// Stand-in for Minecraft's FloatGoal: a mob in water swims up.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override public boolean canUse() { return mob.isInWater() || mob.isInLava(); }

    @Override public void tick() {
        // Minecraft jumps through the jump control here; this stub adds upward motion directly.
        if (mob.getRandom().nextFloat() < 0.8F) mob.setDeltaMovement(mob.getDeltaMovement().add(0.0, 0.04, 0.0));
    }
}
