/*
 * Stand-in for Minecraft's DefaultedRegistry: get gives the default entry for an unknown id.
 */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {

    static <T> DefaultedRegistry<T> create(ResourceLocation defaultKey) {
        Map<ResourceLocation, T> byId = new LinkedHashMap<>();
        return new DefaultedRegistry<>() {
            @Override
            public boolean containsKey(ResourceLocation id) {
                return byId.containsKey(id);
            }

            @Override
            public T get(ResourceLocation id) {
                return byId.containsKey(id) ? byId.get(id) : byId.get(defaultKey);
            }

            @Override
            public Optional<T> getOptional(ResourceLocation id) {
                return Optional.ofNullable(byId.get(id));
            }

            @Override
            public <V extends T> V register(ResourceLocation id, V value) {
                // A duplicate id replaces the earlier value here, while Minecraft's registry
                // refuses a duplicate key.
                byId.put(id, value);
                return value;
            }
        };
    }
}
