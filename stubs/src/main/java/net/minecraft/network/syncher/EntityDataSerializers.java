/*
 * Stand-in for Minecraft's EntityDataSerializers.
 */
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

/**
 * These are empty markers, while Minecraft's serializers write, read and copy values.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
