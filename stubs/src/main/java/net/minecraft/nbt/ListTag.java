/*
 * Stand-in for Minecraft's ListTag.
 */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public void add(Tag tag) {
        // Takes a tag of any type, while Minecraft's list refuses one whose type differs from its
        // elements.
        elements.add(tag);
    }

    public int size() {
        return elements.size();
    }

    public Tag get(int index) {
        return elements.get(index);
    }

    public CompoundTag getCompound(int index) {
        // An index out of range throws here, while Minecraft gives an empty compound, or 0.0 from
        // getDouble.
        return elements.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public double getDouble(int index) {
        return elements.get(index) instanceof NumericTag tag ? tag.value().doubleValue() : 0.0;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        elements.forEach(e -> copy.add(e.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag list && elements.equals(list.elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    @Override
    public String toString() {
        return elements.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
