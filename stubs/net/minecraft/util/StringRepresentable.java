// Stand-in for Minecraft's StringRepresentable: things that have a lower-case serialized name, so the mod runs without the game.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
