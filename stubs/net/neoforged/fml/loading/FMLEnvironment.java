// Stand-in for FML's FMLEnvironment: a plain replacement so the mod runs without the game.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by the loader before the mod is constructed (FML sets it at launch). */
    public static Dist dist = Dist.CLIENT;
}
