// Stand-in for Minecraft's NBT Tag: the common type of the plain data tags so the mod runs without the game.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    default String getAsString() { return toString(); }
}
