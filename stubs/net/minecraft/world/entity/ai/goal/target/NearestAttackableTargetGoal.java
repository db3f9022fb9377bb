// Stand-in for Minecraft's NearestAttackableTargetGoal: every randomInterval ticks on average, targets the nearest entity of a
// class within follow range that passes the predicate.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable protected LivingEntity target;
    @Nullable private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this(mob, targetType, 10, mustSee, false, null); }

    /**
     * This stub ignores mustReach and never checks line of sight for mustSee; Minecraft's goal
     * checks both and stores the interval through reducedTickDelay.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected AABB getTargetSearchArea(double range) { return mob.getBoundingBox().inflate(range, 4.0, range); }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        double range = getFollowDistance();
        target = mob.level().getEntitiesOfClass(targetType, getTargetSearchArea(range),
                        e -> canAttack(e) && mob.distanceToSqr(e) <= range * range && (selector == null || selector.test(e)))
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
    }

    @Override
    public void start() {
        mob.setTarget(target);
        targetMob = target;
    }

    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
}
