// Stand-in for Minecraft's SoundInstance: a sound to be played (playing is a no-op), so the mod runs without the game.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();
}
