// Stand-in for Minecraft's ParticleOptions: what a particle to show is (showing it is a no-op), so the mod runs without the game.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
