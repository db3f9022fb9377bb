// Stand-in for Minecraft's KeyMapping: a named key whose pressed state a run sets, so the mod runs without the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return down;
    }

    /** Presses or releases the key; a press also counts one click for {@link #consumeClick()}. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

}
