/*
 * Stand-in for Millénaire's VillageSavedData: keeps a level's VillageManager in the level's saved
 * data. The stand-in villages are not written to the save.
 */
package org.millenaire.village;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class VillageSavedData extends SavedData {
    private final VillageManager villageManager = new VillageManager();

    public static VillageSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(VillageSavedData::new, (tag, registries) -> new VillageSavedData(), null), "millenaire_villages");
    }

    public VillageManager getVillageManager() {
        return villageManager;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        return tag;
    }
}
