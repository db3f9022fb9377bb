// Stand-in for Minecraft's SoundManager: playing is a no-op, so the mod runs without the game.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
