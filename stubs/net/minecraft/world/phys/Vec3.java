// Stand-in for Minecraft's Vec3: an immutable double 3D vector with plain maths so the mod runs without the game.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atLowerCornerWithOffset(Vec3i v, double dx, double dy, double dz) {
        return new Vec3(v.getX() + dx, v.getY() + dy, v.getZ() + dz);
    }

    public static Vec3 atCenterOf(Vec3i v) { return atLowerCornerWithOffset(v, 0.5, 0.5, 0.5); }

    @Override
    public double x() { return x; }

    @Override
    public double y() { return y; }

    @Override
    public double z() { return z; }

    public Vec3 normalize() {
        double len = Math.sqrt(x * x + y * y + z * z);
        return len < 1.0E-5 ? ZERO : new Vec3(x / len, y / len, z / len);
    }

    public Vec3 subtract(Vec3 o) { return subtract(o.x, o.y, o.z); }

    public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }

    public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }

    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }

    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }

    public double distanceToSqr(Vec3 o) { return distanceToSqr(o.x, o.y, o.z); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = px - x, dy = py - y, dz = pz - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 scale(double k) { return multiply(k, k, k); }

    public Vec3 multiply(double kx, double ky, double kz) { return new Vec3(x * kx, y * ky, z * kz); }

    public double length() { return Math.sqrt(lengthSqr()); }

    public double lengthSqr() { return x * x + y * y + z * z; }

    public double horizontalDistance() { return Math.sqrt(horizontalDistanceSqr()); }

    public double horizontalDistanceSqr() { return x * x + z * z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    /**
     * Gives hash values other than Minecraft's Vec3, though equal vectors still hash alike.
     */
    @Override
    public int hashCode() { return java.util.Objects.hash(x, y, z); }

    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
