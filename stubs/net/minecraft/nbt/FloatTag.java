// Stand-in for Minecraft's FloatTag: a plain float tag so the mod runs without the game.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override
    public byte getId() { return 5; }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public String toString() { return data + "f"; }
}
