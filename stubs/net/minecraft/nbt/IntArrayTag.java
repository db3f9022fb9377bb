// Stand-in for Minecraft's IntArrayTag: a plain int array tag so the mod runs without the game.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsArray() { return data; }

    public int size() { return data.length; }

    @Override
    public byte getId() { return 11; }

    @Override
    public Tag copy() { return new IntArrayTag(data.clone()); }

    @Override
    public String toString() { return "[I;" + Arrays.toString(data).replace("[", "").replace("]", "") + "]"; }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }
}
