/*
 * Keeps, per server world, a map from villager identity storage keys to an entity type id and NBT
 * describing a replacement appearance. The map is loaded or created through SavedData under a
 * fixed name. Setters mark the data dirty so the next save writes it back under one compound with
 * one entry per key.
 */
package com.fendelin.millenairevillagerexpansion.api;

import com.fendelin.millenairevillagerexpansion.mapping.VillagerIdentityKey;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 村民外观覆盖存储。
 *
 * <p>把村民 identity 映射到“替代外观实体”的类型与 NBT。</p>
 */
public class MillVillagerAppearanceAPI extends SavedData {
    /**
     * Name under which the level's data storage keeps this data.
     */
    private static final String DATA_NAME = "millenaire_villager_appearance";

    /**
     * Keyed by toStorageKey(), so two identity keys that produce the same string share one entry.
     */
    private final Map<String, OverrideAppearance> identityOverrides = new HashMap<>();

    /**
     * 单条外观覆盖记录。
     *
     * @param entityType 目标实体类型 id 字符串
     * @param nbt 目标实体使用的 NBT
     */
    public record OverrideAppearance(String entityType, CompoundTag nbt) {
    }

    /**
     * 获取服务端世界对应的 SavedData 实例。
     */
    public static MillVillagerAppearanceAPI get(ServerLevel level) {
        // computeIfAbsent loads existing data through load, or creates an empty instance when none
        // is stored; no data-fix type is given.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(MillVillagerAppearanceAPI::new, MillVillagerAppearanceAPI::load, null),
                DATA_NAME
        );
    }

    public static MillVillagerAppearanceAPI load(CompoundTag tag, HolderLookup.Provider provider) {
        MillVillagerAppearanceAPI data = new MillVillagerAppearanceAPI();

        CompoundTag listTag = tag.getCompound("IdentityOverrides");
        // Each entry is read on its own, so an exception skips only that entry; missing fields
        // read as an empty string or an empty tag.
        for (String key : listTag.getAllKeys()) {
            try {
                CompoundTag itemTag = listTag.getCompound(key);
                String entityType = itemTag.getString("entity_type");
                CompoundTag nbt = itemTag.getCompound("nbt");
                data.identityOverrides.put(key, new OverrideAppearance(entityType, nbt));
            } catch (Exception ignored) {
            }
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag listTag = new CompoundTag();
        identityOverrides.forEach((key, appearance) -> {
            CompoundTag itemTag = new CompoundTag();
            // Null fields are written as an empty string and an empty tag, so after a reload they
            // come back as those empty values rather than null.
            itemTag.putString("entity_type", appearance.entityType() != null ? appearance.entityType() : "");
            itemTag.put("nbt", appearance.nbt() != null ? appearance.nbt() : new CompoundTag());
            listTag.put(key, itemTag);
        });
        tag.put("IdentityOverrides", listTag);
        return tag;
    }

    /**
     * 写入某个 identity 的外观覆盖。
     */
    public void setOverride(VillagerIdentityKey identityKey, String entityType, CompoundTag nbt) {
        if (identityKey == null) {
            return;
        }
        // The NBT is copied, so later edits to the caller's tag do not change stored data; null
        // becomes an empty tag. A null entityType is stored as is.
        identityOverrides.put(identityKey.toStorageKey(), new OverrideAppearance(entityType, nbt != null ? nbt.copy() : new CompoundTag()));
        setDirty();
    }

    /**
     * 读取某个 identity 的外观覆盖。
     */
    public OverrideAppearance getOverride(VillagerIdentityKey identityKey) {
        // Returns the stored record itself, whose nbt is the stored tag; changing it alters saved
        // data without marking it dirty.
        return identityKey != null ? identityOverrides.get(identityKey.toStorageKey()) : null;
    }

    /**
     * 删除某个 identity 的外观覆盖。
     */
    public void removeOverride(VillagerIdentityKey identityKey) {
        // Marks dirty only when an entry was actually removed.
        if (identityKey != null && identityOverrides.remove(identityKey.toStorageKey()) != null) {
            setDirty();
        }
    }
}
