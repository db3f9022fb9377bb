// Stand-in for Minecraft's OwnerHurtByTargetGoal: a tamed animal targets whatever last hurt its owner.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class OwnerHurtByTargetGoal extends OwnerHurtTargetGoal {
    public OwnerHurtByTargetGoal(TamableAnimal tameAnimal) { super(tameAnimal); }

    @Override protected LivingEntity victimOf(LivingEntity owner) { return owner.getLastHurtByMob(); }
    @Override protected int timestampOf(LivingEntity owner) { return owner.getLastHurtByMobTimestamp(); }
}
