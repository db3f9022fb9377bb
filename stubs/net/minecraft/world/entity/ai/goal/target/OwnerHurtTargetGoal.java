// Stand-in for Minecraft's OwnerHurtTargetGoal: a tamed animal targets whatever its owner last hurt.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import org.jetbrains.annotations.Nullable;

public class OwnerHurtTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;
    @Nullable private LivingEntity ownerLastHurt;
    private int timestamp = Integer.MIN_VALUE;

    public OwnerHurtTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal, false);
        this.tameAnimal = tameAnimal;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (!tameAnimal.isTame() || tameAnimal.isOrderedToSit()) return false;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner == null) return false;
        ownerLastHurt = owner.getLastHurtMob();
        int ts = owner.getLastHurtMobTimestamp();
        return ts != timestamp && canAttack(ownerLastHurt) && tameAnimal.wantsToAttack(ownerLastHurt, owner);
    }

    @Override
    public void start() {
        mob.setTarget(ownerLastHurt);
        targetMob = ownerLastHurt;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner != null) timestamp = owner.getLastHurtMobTimestamp();
    }
}
