// Stand-in for Minecraft's OwnerHurtByTargetGoal: a tamed animal targets whatever last hurt its owner.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import org.jetbrains.annotations.Nullable;

public class OwnerHurtByTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;
    @Nullable private LivingEntity ownerLastHurtBy;
    private int timestamp = Integer.MIN_VALUE;

    public OwnerHurtByTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal, false);
        this.tameAnimal = tameAnimal;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (!tameAnimal.isTame() || tameAnimal.isOrderedToSit()) return false;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner == null) return false;
        ownerLastHurtBy = owner.getLastHurtByMob();
        int ts = owner.getLastHurtByMobTimestamp();
        return ts != timestamp && canAttack(ownerLastHurtBy) && tameAnimal.wantsToAttack(ownerLastHurtBy, owner);
    }

    @Override
    public void start() {
        mob.setTarget(ownerLastHurtBy);
        targetMob = ownerLastHurtBy;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner != null) timestamp = owner.getLastHurtByMobTimestamp();
    }
}
