// Stand-in for Minecraft's RandomSource: a plain java.util.Random behind the game's random interface.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new Simple(new Random()); }

    static RandomSource create(long seed) { return new Simple(new Random(seed)); }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    default int nextInt(int lo, int hi) {
        if (lo >= hi) throw new IllegalArgumentException("bound - origin is non positive");
        return lo + nextInt(hi - lo);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    /**
     * Backed by java.util.Random, which accepts calls from several threads, unlike the game's
     * LegacyRandomSource, which throws when it detects concurrent use.
     */
    final class Simple implements RandomSource {
        private final Random random;

        Simple(Random random) { this.random = random; }

        @Override
        public RandomSource fork() { return new Simple(new Random(random.nextLong())); }

        @Override
        public void setSeed(long seed) { random.setSeed(seed); }

        @Override
        public int nextInt() { return random.nextInt(); }

        @Override
        public int nextInt(int bound) { return random.nextInt(bound); }

        @Override
        public long nextLong() { return random.nextLong(); }

        @Override
        public boolean nextBoolean() { return random.nextBoolean(); }

        @Override
        public float nextFloat() { return random.nextFloat(); }

        @Override
        public double nextDouble() { return random.nextDouble(); }

        @Override
        public double nextGaussian() { return random.nextGaussian(); }
    }
}
