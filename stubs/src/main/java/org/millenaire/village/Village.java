/*
 * Stand-in for Millénaire's Village: its centre, the player controlling it, its buildings (the first
 * one is the townhall) and its villager records.
 */
package org.millenaire.village;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

import org.millenaire.building.BuildingId;
import org.millenaire.building.BuildingInstance;

public class Village {
    private final VillageId id;
    private final BlockPos center;
    private final UUID controller;
    private final Map<BuildingId, BuildingInstance> buildings = new LinkedHashMap<>();
    private final Map<UUID, VillagerRecord> villagerRecords = new LinkedHashMap<>();

    public Village(VillageId id, BlockPos center, @Nullable UUID controller) {
        this.id = id;
        this.center = center;
        this.controller = controller;
    }

    public VillageId getId() {
        return id;
    }

    public BlockPos getCenter() {
        return center;
    }

    public boolean isControlledBy(UUID player) {
        return controller != null && controller.equals(player);
    }

    public void addBuilding(BuildingInstance building) {
        buildings.put(building.getId(), building);
    }

    public Iterable<BuildingInstance> getBuildings() {
        return buildings.values();
    }

    @Nullable
    public BuildingInstance getBuilding(BuildingId id) {
        return buildings.get(id);
    }

    @Nullable
    public BuildingInstance getTownhall() {
        return buildings.values().stream().findFirst().orElse(null);
    }

    public Map<UUID, VillagerRecord> getVillagerRecords() {
        return villagerRecords;
    }
}
