// Stand-in for Minecraft's Mth: plain maths helpers so the mod runs without the game.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = (float) (Math.PI / 2);
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);
    public static final float EPSILON = 1.0E-5F;

    private Mth() {}

    public static float sin(float v) { return (float) Math.sin(v); }

    public static float cos(float v) { return (float) Math.cos(v); }

    public static float sqrt(float v) { return (float) Math.sqrt(v); }

    public static int floor(float v) { return (int) Math.floor(v); }

    public static int floor(double v) { return (int) Math.floor(v); }

    public static long lfloor(double v) { return (long) Math.floor(v); }

    public static int ceil(float v) { return (int) Math.ceil(v); }

    public static int ceil(double v) { return (int) Math.ceil(v); }

    public static float abs(float v) { return Math.abs(v); }

    public static int abs(int v) { return Math.abs(v); }

    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }

    public static long clamp(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }

    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }

    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }

    public static double clampedLerp(double a, double b, double t) {
        return t < 0 ? a : t > 1 ? b : lerp(t, a, b);
    }

    public static float clampedLerp(float a, float b, float t) {
        return t < 0 ? a : t > 1 ? b : lerp(t, a, b);
    }

    public static double absMax(double a, double b) { return Math.max(Math.abs(a), Math.abs(b)); }

    public static boolean equal(float a, float b) { return Math.abs(b - a) < EPSILON; }

    public static boolean equal(double a, double b) { return Math.abs(b - a) < EPSILON; }

    public static int positiveModulo(int a, int b) { return Math.floorMod(a, b); }

    public static float positiveModulo(float a, float b) { return (a % b + b) % b; }

    public static double positiveModulo(double a, double b) { return (a % b + b) % b; }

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

    public static float degreesDifference(float a, float b) { return wrapDegrees(b - a); }

    public static float degreesDifferenceAbs(float a, float b) { return Math.abs(degreesDifference(a, b)); }

    public static float rotateIfNecessary(float cur, float target, float max) {
        float d = degreesDifference(cur, target);
        float c = clamp(d, -max, max);
        return target - c;
    }

    public static float approach(float cur, float target, float step) {
        step = Math.abs(step);
        return cur < target ? clamp(cur + step, cur, target) : clamp(cur - step, target, cur);
    }

    public static float approachDegrees(float cur, float target, float step) {
        float d = degreesDifference(cur, target);
        return approach(cur, cur + d, step);
    }

    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static float frac(float v) { return v - floor(v); }

    public static double frac(double v) { return v - lfloor(v); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static double inverseLerp(double v, double a, double b) { return (v - a) / (b - a); }

    public static float inverseLerp(float v, float a, float b) { return (v - a) / (b - a); }

    public static int lerpInt(float t, int a, int b) { return a + floor(t * (b - a)); }

    public static double map(double v, double a1, double b1, double a2, double b2) { return lerp(inverseLerp(v, a1, b1), a2, b2); }

    public static float map(float v, float a1, float b1, float a2, float b2) { return lerp(inverseLerp(v, a1, b1), a2, b2); }

    public static float square(float v) { return v * v; }

    public static double square(double v) { return v * v; }

    public static int square(int v) { return v * v; }

    public static double length(double x, double y) { return Math.sqrt(x * x + y * y); }

    public static double length(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }

    public static int sign(double v) { return v == 0 ? 0 : v > 0 ? 1 : -1; }

    public static int nextInt(RandomSource r, int lo, int hi) { return lo >= hi ? lo : r.nextInt(hi - lo + 1) + lo; }

    public static float nextFloat(RandomSource r, float lo, float hi) { return lo >= hi ? lo : r.nextFloat() * (hi - lo) + lo; }

    public static double nextDouble(RandomSource r, double lo, double hi) { return lo >= hi ? lo : r.nextDouble() * (hi - lo) + lo; }

    public static int randomBetweenInclusive(RandomSource r, int lo, int hi) { return r.nextInt(hi - lo + 1) + lo; }

    public static float randomBetween(RandomSource r, float lo, float hi) { return r.nextFloat() * (hi - lo) + lo; }

    public static int color(float r, float g, float b) { return color(floor(r * 255), floor(g * 255), floor(b * 255)); }

    public static int color(int r, int g, int b) { return (r << 16) | (g << 8) | b; }

    public static int hsvToRgb(float h, float s, float v) { return java.awt.Color.HSBtoRGB(h, s, v) & 0xFFFFFF; }

    public static int ceillog2(int v) { return 32 - Integer.numberOfLeadingZeros(Math.max(v - 1, 0)); }
}
