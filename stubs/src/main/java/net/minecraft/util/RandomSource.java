/*
 * Stand-in for Minecraft's RandomSource, over java.util.Random.
 */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {

    long nextLong();

    int nextInt(int bound);

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }
        };
    }
}
