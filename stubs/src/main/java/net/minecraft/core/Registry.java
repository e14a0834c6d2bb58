/*
 * Stand-in for Minecraft's Registry: values by id.
 */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Registration here is an instance method on the registry, unlike Minecraft, whose
 * Registry.register is static and takes the registry as its first argument.
 */
public interface Registry<T> {

    boolean containsKey(ResourceLocation id);

    T get(ResourceLocation id);

    Optional<T> getOptional(ResourceLocation id);

    <V extends T> V register(ResourceLocation id, V value);
}
