// Stand-in for Minecraft's LookControl: turns the mob's head (and body yaw) toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl implements Control {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected int lookAtCooldown;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }

    /**
     * This stub ignores yMax and xMax; Minecraft turns the head by at most those degrees per tick,
     * while tick here snaps straight to the point.
     */
    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wantedX = x; wantedY = y; wantedZ = z;
        lookAtCooldown = 2;
    }

    public void setLookAt(Entity entity) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }

    public void setLookAt(Entity entity, float yMax, float xMax) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMax, xMax); }

    public boolean isLookingAtTarget() { return lookAtCooldown > 0; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void tick() {
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5) {
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            mob.yHeadRot = yaw;
        }
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, h)));
    }
}
