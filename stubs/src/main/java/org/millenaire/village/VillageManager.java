/*
 * Stand-in for Millénaire's VillageManager: the villages of a level.
 */
package org.millenaire.village;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.millenaire.building.BuildingId;

public class VillageManager {
    private final Map<VillageId, Village> villages = new LinkedHashMap<>();

    public void addVillage(Village village) {
        villages.put(village.getId(), village);
    }

    public Iterable<Village> getAllVillages() {
        return villages.values();
    }

    @Nullable
    public Village getVillage(VillageId id) {
        return villages.get(id);
    }

    @Nullable
    public Village findVillageContaining(BuildingId building) {
        return villages.values().stream().filter(v -> v.getBuilding(building) != null).findFirst().orElse(null);
    }
}
