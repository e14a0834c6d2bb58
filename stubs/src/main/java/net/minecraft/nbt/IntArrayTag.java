/*
 * Stand-in for Minecraft's IntArrayTag (UUIDs are saved as four ints).
 */
package net.minecraft.nbt;

import java.util.Arrays;

public record IntArrayTag(int[] values) implements Tag {

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(values, tag.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        // Prints "[I;1, 2]" with spaces, while Minecraft writes "[I;1,2]".
        return "[I;" + Arrays.toString(values).replace("[", "").replace("]", "") + "]";
    }
}
