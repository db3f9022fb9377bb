// Stand-in for Minecraft's LongArrayTag: a plain long array tag so the mod runs without the game.
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public long[] getAsArray() { return data; }

    public int size() { return data.length; }

    @Override
    public byte getId() { return 12; }

    @Override
    public Tag copy() { return new LongArrayTag(data.clone()); }

    @Override
    public String toString() { return "[L;" + Arrays.toString(data).replace("[", "").replace("]", "") + "]"; }

    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }
}
