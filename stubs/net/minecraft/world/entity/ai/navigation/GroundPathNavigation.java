// Stand-in for Minecraft's GroundPathNavigation: the straight-line navigation of walking mobs.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean avoidSun;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    /**
     * Ignores its argument, unlike Minecraft, where it decides whether paths may go through doors.
     */
    public void setCanPassDoors(boolean canPassDoors) {}
    public void setAvoidSun(boolean avoidSun) { this.avoidSun = avoidSun; }
    public boolean avoidSun() { return avoidSun; }
}
