/*
 * Stand-in for Minecraft's ItemStack: an item id and a count.
 */
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);

    private final String item;
    private final int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public static ItemStack of(CompoundTag tag) {
        ItemStack stack = new ItemStack(tag.getString("id"), tag.getInt("count"));
        return stack.isEmpty() ? EMPTY : stack;
    }

    public CompoundTag save(CompoundTag tag) {
        tag.putString("id", item);
        tag.putInt("count", count);
        return tag;
    }

    public boolean isEmpty() {
        return count <= 0 || "minecraft:air".equals(item);
    }

    @Override
    public String toString() {
        // Gives "nothing" for an empty stack; Minecraft prints its count and item.
        return isEmpty() ? "nothing" : count + " " + item;
    }
}
