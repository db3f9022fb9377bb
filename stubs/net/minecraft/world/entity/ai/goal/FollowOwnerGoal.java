// Stand-in for Minecraft's FollowOwnerGoal: a tamed animal walks to its owner beyond startDistance until within stopDistance,
// teleporting beside them when 12 or more blocks away.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import org.jetbrains.annotations.Nullable;

public class FollowOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    @Nullable private LivingEntity owner;
    private final double speedModifier;
    private final PathNavigation navigation;
    private int timeToRecalcPath;
    private final float stopDistance, startDistance;

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance) {
        this.tamable = tamable;
        this.speedModifier = speedModifier;
        // Minecraft's constructor throws unless the navigation is ground or flying; this stub
        // accepts any.
        this.navigation = tamable.getNavigation();
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity o = tamable.getOwner();
        if (o == null || o.isSpectator() || tamable.unableToMoveToOwner()) return false;
        if (tamable.distanceToSqr(o) < (double) (startDistance * startDistance)) return false;
        this.owner = o;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        if (owner == null || navigation.isDone() || tamable.unableToMoveToOwner()) return false;
        return tamable.distanceToSqr(owner) > (double) (stopDistance * stopDistance);
    }

    /**
     * Minecraft's start also zeroes the water pathfinding malus and stop restores it; this stub
     * leaves it alone.
     */
    @Override public void start() { timeToRecalcPath = 0; }

    @Override public void stop() { owner = null; navigation.stop(); }

    @Override
    public void tick() {
        if (owner == null) return;
        boolean teleport = tamable.shouldTryTeleportToOwner();
        if (!teleport) tamable.getLookControl().setLookAt(owner, 10.0F, (float) tamable.getMaxHeadXRot());
        if (--timeToRecalcPath <= 0) {
            timeToRecalcPath = 10;
            if (teleport) tamable.tryToTeleportToOwner();
            else navigation.moveTo(owner, speedModifier);
        }
    }
}
