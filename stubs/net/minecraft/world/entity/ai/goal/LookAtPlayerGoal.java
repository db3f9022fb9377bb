// Stand-in for Minecraft's LookAtPlayerGoal: now and then the mob looks at the nearest entity of a kind for a while.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.jetbrains.annotations.Nullable;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    @Nullable protected Entity lookAt;
    protected final float lookDistance;
    private int lookTime;
    protected final float probability;
    protected final Class<? extends LivingEntity> lookAtType;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) { this(mob, lookAtType, lookDistance, 0.02F); }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextFloat() >= probability) return false;
        if (mob.getTarget() != null) lookAt = mob.getTarget();
        List<? extends LivingEntity> found = mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance, 3.0, lookDistance),
                e -> e != mob && e.isAlive() && !e.isSpectator() && mob.distanceToSqr(e) <= lookDistance * lookDistance);
        // Minecraft overwrites lookAt with the nearest match even when the mob has a target; this
        // stub keeps the target and searches only when there is none.
        if (lookAt == null) lookAt = found.stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        if (lookAt == null || !lookAt.isAlive()) return false;
        if (mob.distanceToSqr(lookAt) > (double) (lookDistance * lookDistance)) return false;
        return lookTime > 0;
    }

    @Override public void start() { lookTime = 40 + mob.getRandom().nextInt(40); }

    @Override public void stop() { lookAt = null; }

    @Override
    public void tick() {
        if (lookAt != null && lookAt.isAlive()) mob.getLookControl().setLookAt(lookAt.getX(), lookAt.getEyeY(), lookAt.getZ());
        lookTime--;
    }
}
