/*
 * Stand-in for Minecraft's SynchedEntityData: an entity's synced values, defined once by the entity
 * and its superclasses; set tells the entity (onSyncedDataUpdated) when a value changes.
 */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity owner;
    private final Map<Integer, Object> values;

    private SynchedEntityData(Entity owner, Map<Integer, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data accessor " + accessor.id() + " for " + owner);
        }
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!Objects.equals(get(accessor), value)) {
            values.put(accessor.id(), value);
            owner.onSyncedDataUpdated(accessor);
        }
    }

    public static class Builder {
        private final Entity owner;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Entity owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(owner, values);
        }
    }
}
