// Stand-in for Minecraft's OwnerHurtTargetGoal: a tamed animal targets whatever its owner last hurt.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import org.jetbrains.annotations.Nullable;

/**
 * In Minecraft, OwnerHurtByTargetGoal extends TargetGoal directly; here it subclasses this goal
 * through victimOf and timestampOf.
 */
public class OwnerHurtTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;
    @Nullable private LivingEntity victim;
    private int timestamp = Integer.MIN_VALUE;

    public OwnerHurtTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal, false);
        this.tameAnimal = tameAnimal;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    /** The entity the goal turns on, and when the owner last met it. */
    protected LivingEntity victimOf(LivingEntity owner) { return owner.getLastHurtMob(); }
    protected int timestampOf(LivingEntity owner) { return owner.getLastHurtMobTimestamp(); }

    @Override
    public boolean canUse() {
        if (!tameAnimal.isTame() || tameAnimal.isOrderedToSit()) return false;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner == null) return false;
        victim = victimOf(owner);
        return timestampOf(owner) != timestamp && canAttack(victim) && tameAnimal.wantsToAttack(victim, owner);
    }

    @Override
    public void start() {
        mob.setTarget(victim);
        targetMob = victim;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner != null) timestamp = timestampOf(owner);
    }
}
