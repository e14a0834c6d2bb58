/*
 * Stand-in for Minecraft's EntityType: an id, a factory, default dimensions; register puts the type
 * in the entity registry and its default attributes in DefaultAttributes.
 */
package net.minecraft.world.entity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /**
     * Each type gets only the attributes listed. The game's pig, player and warden also have
     * movement speed and others, so getAttribute gives null for those here.
     */
    public static final EntityType<Pig> PIG = register("minecraft:pig", Pig::new, 0.9F, 0.9F,
            AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 10.0));
    /** Players are never made by the type: create gives null. */
    public static final EntityType<Player> PLAYER = register("minecraft:player", (type, level) -> null, 0.6F, 1.8F,
            AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.ATTACK_DAMAGE, 1.0));
    public static final EntityType<Warden> WARDEN = register("minecraft:warden", Warden::new, 0.9F, 2.9F,
            AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 500.0).add(Attributes.ATTACK_DAMAGE, 30.0).add(Attributes.KNOCKBACK_RESISTANCE, 1.0));

    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(ResourceLocation id, EntityFactory<T> factory, EntityDimensions dimensions) {
        this.id = id;
        this.factory = factory;
        this.dimensions = dimensions;
    }

    public static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, float width, float height,
                                                            @Nullable AttributeSupplier.Builder attributes) {
        EntityType<T> type = new EntityType<>(ResourceLocation.parse(id), factory, new EntityDimensions(width, height));
        BuiltInRegistries.ENTITY_TYPE.register(type.id, type);
        if (attributes != null) {
            DefaultAttributes.register(type, attributes.build());
        }
        return type;
    }

    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    /** Makes the entity a save names by its "id" and loads the save into it. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        // An unknown or malformed id gives empty without a log line, where Minecraft warns that it
        // skips the entity.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Optional<Entity> entity = id == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(id).map(type -> type.create(level));
        entity.ifPresent(e -> e.load(tag));
        return entity;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
