// Stand-in for Minecraft's ByteTag: a plain byte tag so the mod runs without the game.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(byte data) { return new ByteTag(data); }

    public static ByteTag valueOf(boolean data) { return data ? ONE : ZERO; }

    @Override
    public byte getId() { return 1; }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public String toString() { return data + "b"; }
}
