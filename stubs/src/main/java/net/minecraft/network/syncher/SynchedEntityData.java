/*
 * Stand-in for Minecraft's SynchedEntityData: an entity's synced values, defined once by the entity
 * and its superclasses; set tells the entity (onSyncedDataUpdated) when a value changes and marks it
 * dirty. A server entity's values go to a client as DataValues: all that differ from their defaults
 * when the client first sees the entity, then those changed since the last hand-over (packDirty).
 * assignValues takes them on the client's side, telling the entity of each.
 */
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity owner;
    private final Map<Integer, DataItem<?>> items;

    private SynchedEntityData(Entity owner, Map<Integer, DataItem<?>> items) {
        this.owner = owner;
        this.items = items;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement());
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<T> item = (DataItem<T>) items.get(accessor.id());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data accessor " + accessor.id() + " for " + owner);
        }
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            owner.onSyncedDataUpdated(accessor);
        }
    }

    /** The values changed since the last call, as the server's entity tracker sends them. */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> changed = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (item.dirty) {
                item.dirty = false;
                changed.add(item.toDataValue());
            }
        }
        return changed;
    }

    /** The values that differ from their defaults, as sent to a client that starts seeing the entity. */
    public List<DataValue<?>> getNonDefaultValues() {
        return items.values().stream().filter(item -> !Objects.equals(item.value, item.initialValue)).<DataValue<?>>map(DataItem::toDataValue).toList();
    }

    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            assign(value);
        }
    }

    private <T> void assign(DataValue<T> value) {
        item(value.accessor()).value = value.value();
        owner.onSyncedDataUpdated(value.accessor());
    }

    /** One synced value as it travels to a client; a compound travels as a copy. */
    public record DataValue<T>(EntityDataAccessor<T> accessor, T value) {
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private final T initialValue;
        private T value;
        private boolean dirty;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        private DataValue<T> toDataValue() {
            return new DataValue<>(accessor, value instanceof CompoundTag tag ? (T) tag.copy() : value);
        }
    }

    public static class Builder {
        private final Entity owner;
        private final Map<Integer, DataItem<?>> items = new LinkedHashMap<>();

        public Builder(Entity owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(owner, items);
        }
    }
}
