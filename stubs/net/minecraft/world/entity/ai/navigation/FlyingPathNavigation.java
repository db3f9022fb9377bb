// Stand-in for Minecraft's FlyingPathNavigation: straight-line navigation at the flying speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

    /**
     * Ignored here; Minecraft's sets whether paths may pass through doors.
     */
    public void setCanPassDoors(boolean canPassDoors) {}

    @Override
    protected double stepLength() {
        double speed = mob.getAttributes().hasAttribute(Attributes.FLYING_SPEED) ? mob.getAttributeValue(Attributes.FLYING_SPEED) : mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        return Math.min(1.0, speed * speedModifier * 0.5);
    }
}
