// Stand-in for Minecraft's LightLayer: a plain replacement so the mod runs without the game.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
