// Stand-in for Minecraft's Frustum: the camera's view volume; here everything is in view, so the mod runs without the game.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean isVisible(AABB box) {
        return true;
    }
}
