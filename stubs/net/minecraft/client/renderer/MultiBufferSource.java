// Stand-in for Minecraft's MultiBufferSource: where rendered vertices would go (nothing is drawn), so the mod runs without the game.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
