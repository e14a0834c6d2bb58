/*
 * Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name. computeIfAbsent loads
 * what an earlier save wrote through the factory's load function, or makes a new one; save writes
 * the dirty ones.
 */
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() { };

    private final Map<String, SavedData> cache = new HashMap<>();
    private final CompoundTag saved;

    public DimensionDataStorage(CompoundTag saved) {
        this.saved = saved.copy();
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> saved.contains(key, Tag.TAG_COMPOUND)
                ? factory.deserializer().apply(saved.getCompound(key), REGISTRIES)
                : factory.constructor().get());
    }

    public CompoundTag save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.save(new CompoundTag(), REGISTRIES));
                data.setDirty(false);
            }
        });
        return saved.copy();
    }
}
