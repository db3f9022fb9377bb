// Stand-in for Minecraft's FluidState: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) { this.type = type; }

    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean is(Fluid fluid) { return type == fluid; }

    public boolean is(TagKey<Fluid> tag) {
        Fluids.bootstrap();
        return tag.contains(type);
    }

}
