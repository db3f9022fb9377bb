// Stand-in for Minecraft's Fluid: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final boolean source;
    private final FluidState defaultState;

    public Fluid(String name, boolean source) {
        this.name = name;
        this.source = source;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() { return defaultState; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
