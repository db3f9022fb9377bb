// Stand-in for Minecraft's PathNavigation: no path finding; each tick it sets the mob's velocity straight toward its target
// (speed = movement attribute x speed modifier, at most one block a tick) and is done on arrival.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable protected Vec3 target;
    protected double speedModifier;
    protected boolean canFloat;
    protected boolean canOpenDoors;
    protected float maxVisitedNodesMultiplier = 1.0F;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speedModifier = speed;
        mob.getMoveControl().setWantedPosition(x, y, z, speed);
        return true;
    }

    /** Heads for where the entity is now; callers repeat this to keep following it. */
    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }

    public boolean moveTo(BlockPos pos, double speed) { return moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, speed); }

    public void stop() {
        target = null;
        mob.getMoveControl().stop();
    }

    public boolean isDone() { return target == null; }
    public boolean isInProgress() { return target != null; }
    @Nullable public BlockPos getTargetPos() { return target == null ? null : BlockPos.containing(target.x, target.y, target.z); }
    @Nullable public Vec3 getStandInTarget() { return target; }
    public void setSpeedModifier(double speed) { this.speedModifier = speed; }
    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }
    public boolean canFloat() { return canFloat; }
    public void setCanOpenDoors(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }
    public boolean canOpenDoors() { return canOpenDoors; }
    public void setMaxVisitedNodesMultiplier(float m) { this.maxVisitedNodesMultiplier = m; }
    public void recomputePath() {}

    /** Blocks per tick this navigation moves at the given modifier. */
    protected double stepLength() {
        return Math.min(1.0, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
    }

    /** Whether the step may change height; ground walkers also move vertically toward the target (no terrain in the stand-in). */
    protected boolean movesVertically() { return true; }

    public void tick() {
        if (target == null) return;
        Vec3 pos = mob.position();
        Vec3 diff = target.subtract(pos);
        if (!movesVertically()) diff = new Vec3(diff.x, 0.0, diff.z);
        double dist = diff.length();
        double step = stepLength();
        if (Math.abs(diff.x) > 1.0E-4 || Math.abs(diff.z) > 1.0E-4) {
            float yaw = (float) (Math.toDegrees(Math.atan2(diff.z, diff.x)) - 90.0);
            mob.setYRot(yaw);
            mob.yBodyRot = yaw;
        }
        if (step <= 0.0) return;
        if (dist <= step) {
            mob.setPos(pos.add(diff));
            mob.setDeltaMovement(Vec3.ZERO);
            stop();
            return;
        }
        // The step becomes the mob's velocity; its travel applies it this same tick.
        mob.setDeltaMovement(diff.scale(step / dist));
    }
}
