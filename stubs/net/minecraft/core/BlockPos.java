// Stand-in for Minecraft's BlockPos: an integer block position with plain maths so the mod runs without the game.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private static final int BITS_XZ = 26;
    private static final int BITS_Y = 12;
    private static final long MASK_XZ = (1L << BITS_XZ) - 1L;
    private static final long MASK_Y = (1L << BITS_Y) - 1L;
    private static final int SHIFT_Z = BITS_Y;
    private static final int SHIFT_X = BITS_Y + BITS_XZ;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static long asLong(int x, int y, int z) {
        return ((long) x & MASK_XZ) << SHIFT_X | ((long) y & MASK_Y) | ((long) z & MASK_XZ) << SHIFT_Z;
    }

    public static int getX(long packed) { return (int) (packed << (64 - SHIFT_X - BITS_XZ) >> (64 - BITS_XZ)); }

    public static int getY(long packed) { return (int) (packed << (64 - BITS_Y) >> (64 - BITS_Y)); }

    public static int getZ(long packed) { return (int) (packed << (64 - SHIFT_Z - BITS_XZ) >> (64 - BITS_XZ)); }

    public static BlockPos of(long packed) { return new BlockPos(getX(packed), getY(packed), getZ(packed)); }

    public long asLong() { return asLong(getX(), getY(), getZ()); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public static BlockPos containing(Position p) { return containing(p.x(), p.y(), p.z()); }

    @Override
    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    @Override
    public BlockPos offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }

    @Override
    public BlockPos subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }

    @Override
    public BlockPos above() { return relative(Direction.UP); }

    @Override
    public BlockPos above(int n) { return relative(Direction.UP, n); }

    @Override
    public BlockPos below() { return relative(Direction.DOWN); }

    @Override
    public BlockPos below(int n) { return relative(Direction.DOWN, n); }

    public BlockPos north() { return relative(Direction.NORTH); }

    public BlockPos south() { return relative(Direction.SOUTH); }

    public BlockPos west() { return relative(Direction.WEST); }

    public BlockPos east() { return relative(Direction.EAST); }

    public BlockPos east(int n) { return relative(Direction.EAST, n); }

    public BlockPos relative(Direction d) { return relative(d, 1); }

    @Override
    public BlockPos relative(Direction d, int n) {
        return n == 0 ? this : new BlockPos(getX() + d.getStepX() * n, getY() + d.getStepY() * n, getZ() + d.getStepZ() * n);
    }

    public BlockPos relative(Direction.Axis axis, int n) {
        if (n == 0) return this;
        return new BlockPos(getX() + (axis == Direction.Axis.X ? n : 0), getY() + (axis == Direction.Axis.Y ? n : 0),
                getZ() + (axis == Direction.Axis.Z ? n : 0));
    }

    public BlockPos immutable() { return this; }

    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return betweenClosed(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /** Every position of the box, x fastest then y then z; each is a fresh immutable BlockPos. */
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        // The game hands out one mutable position that changes on every step, so its callers need
        // immutable() to keep one; here each element is a new position and can be kept as is.
        return () -> new Iterator<>() {
            int x = x0, y = y0, z = z0;
            boolean done = x0 > x1 || y0 > y1 || z0 > z1;

            public boolean hasNext() { return !done; }

            public BlockPos next() {
                if (done) throw new NoSuchElementException();
                BlockPos p = new BlockPos(x, y, z);
                if (++x > x1) {
                    x = x0;
                    if (++y > y1) {
                        y = y0;
                        if (++z > z1) done = true;
                    }
                }
                return p;
            }
        };
    }

    public static Stream<BlockPos> betweenClosedStream(BlockPos a, BlockPos b) {
        return StreamSupport.stream(betweenClosed(a, b).spliterator(), false);
    }

    /** Positions within the given reach of the centre, in order of growing Manhattan distance. */
    public static Iterable<BlockPos> withinManhattan(BlockPos c, int rx, int ry, int rz) {
        // Unlike the game, which reuses one mutable cursor for every position it yields, this stub
        // yields a new BlockPos each time and builds each distance shell whole before handing out
        // its first position.
        return () -> new Iterator<>() {
            final int maxD = rx + ry + rz;
            int d = 0;
            final List<BlockPos> layer = new ArrayList<>();
            int idx = 0;

            private void fill() {
                while (idx >= layer.size() && d <= maxD) {
                    layer.clear();
                    idx = 0;
                    for (int dx = -Math.min(rx, d); dx <= Math.min(rx, d); dx++) {
                        int r1 = d - Math.abs(dx);
                        for (int dy = -Math.min(ry, r1); dy <= Math.min(ry, r1); dy++) {
                            int dz = r1 - Math.abs(dy);
                            if (dz > rz) continue;
                            layer.add(new BlockPos(c.getX() + dx, c.getY() + dy, c.getZ() + dz));
                            if (dz != 0) layer.add(new BlockPos(c.getX() + dx, c.getY() + dy, c.getZ() - dz));
                        }
                    }
                    d++;
                }
            }

            public boolean hasNext() {
                fill();
                return idx < layer.size();
            }

            public BlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                return layer.get(idx++);
            }
        };
    }

    public static Optional<BlockPos> findClosestMatch(BlockPos c, int horizontal, int vertical, Predicate<BlockPos> test) {
        for (BlockPos p : withinManhattan(c, horizontal, vertical, horizontal)) {
            if (test.test(p)) return Optional.of(p);
        }
        return Optional.empty();
    }

}
