// Stand-in for Minecraft's ShortTag: a plain short tag so the mod runs without the game.
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) { this.data = data; }

    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    @Override
    public byte getId() { return 2; }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public String toString() { return data + "s"; }
}
