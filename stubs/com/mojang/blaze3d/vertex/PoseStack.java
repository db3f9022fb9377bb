// Stand-in for Mojang's PoseStack: a plain stack of transform matrices (joml) so the mod runs without the game.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.add(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        stack.addLast(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        // Popping the only remaining pose is ignored here, unlike the game's PoseStack, which
        // removes it anyway.
        if (stack.size() > 1) stack.removeLast();
    }

    public Pose last() {
        return stack.getLast();
    }

    public void translate(double x, double y, double z) {
        last().pose().translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose().translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return pose;
        }
    }
}
