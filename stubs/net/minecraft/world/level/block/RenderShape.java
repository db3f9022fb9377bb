// Stand-in for Minecraft's RenderShape: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
