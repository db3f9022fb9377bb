// Stand-in for Minecraft's WalkAnimationState: the limb swing numbers renderers read.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed, position;

    public void update(float targetSpeed, float factor) {
        speed += (Math.min(targetSpeed, 1.0F) - speed) * factor;
        position += speed;
    }
    public void setSpeed(float speed) { this.speed = speed; }
    public float speed() { return speed; }
    /**
     * Ignores partialTick; Minecraft interpolates from the previous tick's value.
     */
    public float speed(float partialTick) { return speed; }
    public float position() { return position; }
    public float position(float partialTick) { return position; }
    public boolean isMoving() { return speed > 1.0E-5F; }
}
