/*
 * Stand-in for Minecraft's CompoundTag: named tags with content equality, deep copy and a merge that
 * merges nested compounds. Getters give 0, "", false or an empty tag for a missing key or one of
 * another type.
 */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public final class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, while Minecraft's compound is backed by a HashMap, so its
     * key order is not insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == TAG_ANY_NUMERIC && tag instanceof NumericTag);
    }

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putString(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new NumericTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void putInt(String key, int value) {
        tags.put(key, new NumericTag(TAG_INT, value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, new NumericTag(TAG_FLOAT, value));
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public boolean getBoolean(String key) {
        return getNumber(key).intValue() != 0;
    }

    public int getInt(String key) {
        return getNumber(key).intValue();
    }

    public float getFloat(String key) {
        return getNumber(key).floatValue();
    }

    private Number getNumber(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.value() : 0;
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key) {
        return tags.get(key) instanceof ListTag tag ? tag : new ListTag();
    }

    /** Copies the other tag's entries in; a compound meeting a compound is merged into it. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            if (entry.getValue() instanceof CompoundTag incoming && tags.get(entry.getKey()) instanceof CompoundTag existing) {
                existing.merge(incoming);
            } else {
                tags.put(entry.getKey(), entry.getValue().copy());
            }
        }
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys are printed bare even when they hold spaces or quotes, while Minecraft quotes any
        // key that is not a simple word.
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
