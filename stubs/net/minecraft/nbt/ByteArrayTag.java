// Stand-in for Minecraft's ByteArrayTag: a plain byte array tag so the mod runs without the game.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] getAsArray() { return data; }

    public int size() { return data.length; }

    @Override
    public byte getId() { return 7; }

    @Override
    public Tag copy() { return new ByteArrayTag(data.clone()); }

    @Override
    public String toString() { return "[B;" + Arrays.toString(data).replace("[", "").replace("]", "") + "]"; }

    @Override
    public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }
}
