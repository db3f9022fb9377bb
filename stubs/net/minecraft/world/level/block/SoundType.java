// Stand-in for Minecraft's SoundType: a plain replacement so the mod runs without the game (sounds are not played).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType CROP = new SoundType("crop");
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType EMPTY = new SoundType("empty");

    /**
     * Only a name, also given by toString; the game's sound types carry volume, pitch and sound
     * events.
     */
    private final String name;

    public SoundType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
