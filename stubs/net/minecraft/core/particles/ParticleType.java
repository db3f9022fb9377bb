// Stand-in for Minecraft's ParticleType: a kind of particle (showing it is a no-op), so the mod runs without the game.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

}
