// Stand-in for Minecraft's Mth: plain maths helpers so the mod runs without the game.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;

    private Mth() {}

    /**
     * Sine and cosine are computed exactly here, unlike Minecraft, whose sin and cos read a table
     * of 65536 samples, so results can differ slightly in the last digits.
     */
    public static float sin(float v) { return (float) Math.sin(v); }

    public static float cos(float v) { return (float) Math.cos(v); }

    public static float sqrt(float v) { return (float) Math.sqrt(v); }

    public static int floor(float v) { return (int) Math.floor(v); }

    public static int floor(double v) { return (int) Math.floor(v); }

    public static int ceil(float v) { return (int) Math.ceil(v); }

    public static int ceil(double v) { return (int) Math.ceil(v); }

    public static float abs(float v) { return Math.abs(v); }

    public static int abs(int v) { return Math.abs(v); }

    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }

    public static long clamp(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }

    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }

    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }

    public static int wrapDegrees(int d) {
        int r = d % 360;
        if (r >= 180) r -= 360;
        if (r < -180) r += 360;
        return r;
    }

    public static float wrapDegrees(float d) {
        float r = d % 360.0F;
        if (r >= 180.0F) r -= 360.0F;
        if (r < -180.0F) r += 360.0F;
        return r;
    }

    public static double wrapDegrees(double d) {
        double r = d % 360.0;
        if (r >= 180.0) r -= 360.0;
        if (r < -180.0) r += 360.0;
        return r;
    }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

}
