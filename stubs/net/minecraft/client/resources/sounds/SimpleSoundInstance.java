// Stand-in for Minecraft's SimpleSoundInstance: a sound id with volume and pitch, so the mod runs without the game.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    public final float volume;
    public final float pitch;

    public SimpleSoundInstance(ResourceLocation location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        // Volume 0.25 matches the game, but the game also sets the master source, no attenuation
        // and relative placement for UI sounds, and this stub keeps none of these.
        return new SimpleSoundInstance(sound.getLocation(), 0.25F, pitch);
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return forUI(sound.value(), pitch);
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }
}
