/*
 * Stand-in for Minecraft's NbtUtils: UUIDs as four-int array tags.
 */
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {

    private NbtUtils() {
    }

    public static IntArrayTag createUUID(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag array) || array.values().length != 4) {
            throw new IllegalArgumentException("Expected a UUID tag, got " + tag);
        }
        int[] v = array.values();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }
}
