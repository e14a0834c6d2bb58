/*
 * Stand-in for Minecraft's numeric tags (byte, short, int, long, float, double) in one class: the
 * type id says which, the value is the boxed number of that type.
 */
package net.minecraft.nbt;

public record NumericTag(byte id, Number value) implements Tag {
    private static final String SUFFIXES = "bsilfd";

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        char suffix = SUFFIXES.charAt(id - TAG_BYTE);
        return value + (suffix == 'i' ? "" : String.valueOf(suffix));
    }
}
