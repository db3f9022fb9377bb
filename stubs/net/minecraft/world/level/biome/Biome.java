// Stand-in for Minecraft's Biome: a plain marker with a temperature, so the mod runs without the game.
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature;

    public Biome(float temperature) { this.temperature = temperature; }

}
