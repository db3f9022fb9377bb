// Stand-in for Minecraft's FlyingMoveControl: move control of a flyer (no gravity while it flies).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    public int getMaxTurn() { return maxTurn; }
    public boolean hoversInPlace() { return hoversInPlace; }

    @Override public boolean isFlying() { return true; }

    @Override
    public void tick() {
        // Unlike Minecraft's, this tick only toggles gravity and never steers the mob.
        if (operation == Operation.MOVE_TO) mob.setNoGravity(true);
        else if (!hoversInPlace) mob.setNoGravity(false);
    }
}
