// Stand-in for Minecraft's MoveControl: remembers where the mob wants to go; the stand-in navigation does the stepping.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl implements Control {
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }

    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public boolean hasWanted() { return operation == Operation.MOVE_TO; }
    public double getSpeedModifier() { return speedModifier; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void stop() { operation = Operation.WAIT; }

    /** Flyers move in all three axes; the stand-in navigation asks this. */
    public boolean isFlying() { return false; }

    public void tick() {}
}
