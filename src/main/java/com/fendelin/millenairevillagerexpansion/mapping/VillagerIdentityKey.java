/*
 * Builds a stable key for a persistent village villager from its village UUID, villager type and
 * full name, read out of the villager's saved NBT. The key converts to and from a '#'-joined
 * string for storage. Every factory returns null instead of throwing when any part is missing or
 * malformed.
 */
package com.fendelin.millenairevillagerexpansion.mapping;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

import org.millenaire.entity.MillVillager;

/**
 * Stable identity key for a persistent Mill village villager.
 */
public record VillagerIdentityKey(UUID villageId, String villagerType, String fullName) {

    public static VillagerIdentityKey fromVillager(MillVillager villager) {
        if (villager == null) {
            return null;
        }
        CompoundTag tag = new CompoundTag();
        // The key is read from a fresh save of the entity, so it reflects the fields the villager
        // writes when saved.
        villager.saveWithoutId(tag);
        return fromNbt(tag);
    }

    private static VillagerIdentityKey fromNbt(CompoundTag tag) {
        if (tag == null) {
            return null;
        }

        UUID villageUuid = null;
        if (tag.contains("villageId")) {
            try {
                villageUuid = NbtUtils.loadUUID(tag.get("villageId"));
            } catch (Exception ignored) {
                // Unresolved village identity means no persistent key.
            }
        }
        if (villageUuid == null) {
            return null;
        }

        String type = tag.contains("villagerType", Tag.TAG_STRING) ? tag.getString("villagerType") : "";
        if (type.isEmpty()) {
            return null;
        }

        String firstName = tag.contains("first_name", Tag.TAG_STRING) ? tag.getString("first_name") : "";
        String familyName = tag.contains("family_name", Tag.TAG_STRING) ? tag.getString("family_name") : "";
        // First and family names are joined and trimmed, so "A" with an empty family name gives
        // "A"; both empty means no key.
        String fullName = (firstName + " " + familyName).trim();
        if (fullName.isEmpty()) {
            return null;
        }

        return new VillagerIdentityKey(villageUuid, type, fullName);
    }

    public String toStorageKey() {
        return villageId.toString() + "#" + villagerType + "#" + fullName;
    }

    public static VillagerIdentityKey fromStorageKey(String storageKey) {
        if (storageKey == null || storageKey.isEmpty()) {
            return null;
        }
        // A split limit of 3 keeps any '#' inside the name in the last part, for example "u#t#A#B"
        // gives name "A#B"; unlike fromNbt, empty type or name parts are accepted.
        String[] parts = storageKey.split("#", 3);
        if (parts.length < 3) {
            return null;
        }
        try {
            UUID villageUuid = UUID.fromString(parts[0]);
            return new VillagerIdentityKey(villageUuid, parts[1], parts[2]);
        } catch (Exception ignored) {
            return null;
        }
    }
}
