/*
 * Stand-in for Minecraft's BuiltInRegistries: the entity type registry, filled by EntityType.register
 * (see net.minecraft.server.Bootstrap).
 */
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = DefaultedRegistry.create(ResourceLocation.parse("minecraft:pig"));

    private BuiltInRegistries() {
    }
}
