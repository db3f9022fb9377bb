// Stand-in for Mojang's InputConstants: the key codes and input types the mod names, so it runs without the game.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_V = 86;

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
