// Stand-in for Minecraft's Position: a point with double coordinates so the mod runs without the game.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
