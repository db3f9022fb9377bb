// Stand-in for Minecraft's Fluids: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", false);
    public static final Fluid WATER = new Fluid("water", true);
    public static final Fluid FLOWING_WATER = new Fluid("flowing_water", false);
    public static final Fluid LAVA = new Fluid("lava", true);
    public static final Fluid FLOWING_LAVA = new Fluid("flowing_lava", false);

    static {
        FluidTags.WATER.add(WATER, FLOWING_WATER);
        FluidTags.LAVA.add(LAVA, FLOWING_LAVA);
    }

    /** Forces the static init above, so the fluid tags hold their members. */
    public static void bootstrap() {
    }
}
