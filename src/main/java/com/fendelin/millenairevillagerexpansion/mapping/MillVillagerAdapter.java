/*
 * Spawns Mill villagers into a village the player controls, picking a villager type that the
 * building's plan set lists as a resident and that no villager record in that building already
 * holds. The entry points start from the nearest village, from a village panel or from a given
 * building. Each one picks a type, works out a spawn position and hands off through the chain of
 * spawnVillager overloads, which re-check control and end in VillagerSpawnFactory. Type lists come
 * from the ModCultures plan sets, and occupancy comes from the village's villager records.
 */
package com.fendelin.millenairevillagerexpansion.mapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.millenaire.block.VillagePanelBlockEntity;
import org.millenaire.building.BuildingId;
import org.millenaire.building.BuildingInstance;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillagerType;
import org.millenaire.entity.MillVillager;
import org.millenaire.entity.VillagerSpawnFactory;
import org.millenaire.village.Village;
import org.millenaire.village.VillageId;
import org.millenaire.village.VillageManager;
import org.millenaire.village.VillageSavedData;
import org.millenaire.village.VillagerRecord;

public final class MillVillagerAdapter {

    private MillVillagerAdapter() {
    }

    @Nullable
    public static MillVillager createVillagerInClosestControlledVillage(
            Player player,
            VillageSavedData savedData,
            BlockPos playerPos
    ) {
        // The pattern match binds level only for a ServerLevel, so calls made on a non-server
        // level return null.
        if (savedData == null || savedData.getVillageManager() == null || player == null || !(player.level() instanceof ServerLevel level)) {
            return null;
        }

        Village closestVillage = null;
        double minDistanceSqr = Double.MAX_VALUE;

        // A linear scan over the villages the player controls keeps the smallest squared
        // distance, so a nearer village of someone else's is passed over; on a tie the first
        // village seen is kept, and with no controlled village closestVillage stays null.
        for (Village village : savedData.getVillageManager().getAllVillages()) {
            double distSqr = village.getCenter().distSqr(playerPos);
            if (distSqr < minDistanceSqr && village.isControlledBy(player.getUUID())) {
                minDistanceSqr = distSqr;
                closestVillage = village;
            }
        }

        if (closestVillage == null) {
            return null;
        }

        BuildingInstance targetBuilding = null;
        ResourceLocation targetVillagerType = null;

        // Try to find the first building that has an unoccupied villager slot
        for (BuildingInstance building : closestVillage.getBuildings()) {
            // Buildings are tried in getBuildings order and the first with any free type wins; the
            // type within that building is random.
            ResourceLocation unoccupiedType = getRandomUnoccupiedVillagerType(level, closestVillage, building);
            if (unoccupiedType != null) {
                targetBuilding = building;
                targetVillagerType = unoccupiedType;
                break;
            }
        }

        // If we found both target building and an unoccupied type, spawn it
        if (targetBuilding != null && targetVillagerType != null) {
            // The null position makes resolveSpawnPos fall back to the building's path start.
            return spawnVillager(player, level, closestVillage, targetVillagerType, null, targetBuilding);
        }

        return null;
    }

    @Nullable
    public static MillVillager spawnVillagerFromPanel(
            Player player,
            ServerLevel level,
            VillagePanelBlockEntity panel
    ) {
        // Defaults are a random free type, the panel's own position, the initial inventory and the
        // occupancy check.
        return spawnVillagerFromPanel(player, level, panel, null, null, true, true);
    }

    @Nullable
    public static MillVillager spawnVillagerFromPanel(
            Player player,
            ServerLevel level,
            VillagePanelBlockEntity panel,
            @Nullable ResourceLocation villagerTypeId,
            @Nullable BlockPos overrideSpawnPos,
            boolean applyInitialInventory,
            boolean checkPopulationEmpty
    ) {
        if (player == null || level == null || panel == null) {
            return null;
        }

        BuildingId homeBuildingId = panel.getBuildingId();
        Village village = resolveVillageFromPanel(level, panel);
        if (village == null || !village.isControlledBy(player.getUUID())) {
            return null;
        }

        // The building is null when the panel has no building id or the village lacks it; a random
        // pick then yields null, because a null building lists no types.
        BuildingInstance building = homeBuildingId != null ? village.getBuilding(homeBuildingId) : null;

        // A caller-given type skips the random pick. The occupancy check runs only when
        // checkPopulationEmpty is set, and it never blocks when homeBuildingId is null, since
        // hasLivingResident returns false then.
        ResourceLocation finalTypeId = villagerTypeId;
        if (finalTypeId == null) {
            finalTypeId = getRandomUnoccupiedVillagerType(level, village, building);
            if (finalTypeId == null) {
                return null;
            }
        } else {
            // 校验该建筑内此职业是否已存在居民
            if (checkPopulationEmpty && hasLivingResident(village, homeBuildingId, finalTypeId)) {
                return null;
            }
        }

        // The panel position is always passed as the explicit position, so resolveSpawnPos returns
        // it and never reaches its fallbacks from here.
        BlockPos basePos = overrideSpawnPos != null ? overrideSpawnPos : panel.getBlockPos();
        BlockPos finalPos = resolveSpawnPos(village, building, basePos);

        return spawnVillager(player, level, village, finalTypeId, finalPos, homeBuildingId, applyInitialInventory, null);
    }

    @Nullable
    public static MillVillager spawnVillagerFromBuilding(
            Player player,
            ServerLevel level,
            Village village,
            BuildingInstance building
    ) {
        if (player == null || village == null || !village.isControlledBy(player.getUUID()) || building == null) {
            return null;
        }

        ResourceLocation villagerTypeId = getRandomUnoccupiedVillagerType(level, village, building);
        if (villagerTypeId == null) {
            return null;
        }

        return spawnVillager(player, level, village, villagerTypeId, null, building);
    }

    @Nullable
    public static MillVillager spawnVillager(
            Player player,
            ServerLevel level,
            Village village,
            ResourceLocation villagerTypeId,
            @Nullable BlockPos spawnPos,
            @Nullable BuildingInstance homeBuilding
    ) {
        if (player == null || village == null || !village.isControlledBy(player.getUUID())) {
            return null;
        }

        BuildingId buildingId = homeBuilding != null ? homeBuilding.getId() : null;
        BlockPos finalPos = resolveSpawnPos(village, homeBuilding, spawnPos);

        // This path always applies the initial inventory and never reuses a record.
        return spawnVillager(player, level, village, villagerTypeId, finalPos, buildingId, true, null);
    }

    @Nullable
    public static MillVillager spawnVillager(
            Player player,
            ServerLevel level,
            Village village,
            ResourceLocation villagerTypeId,
            BlockPos spawnPos,
            @Nullable BuildingId homeBuilding,
            boolean applyInitialInventory,
            @Nullable VillagerRecord existingRecord
    ) {
        if (player == null || village == null || !village.isControlledBy(player.getUUID())) {
            return null;
        }

        // Control is checked again here because this overload is public and can be called
        // directly.
        return spawnVillager(level, village, villagerTypeId, spawnPos, homeBuilding, applyInitialInventory, existingRecord);
    }

    /**
     * Any villager record whose home building and type both match counts as an occupant. A null
     * building id or missing records gives false, so nothing counts as occupied without a
     * building.
     */
    public static boolean hasLivingResident(Village village, @Nullable BuildingId buildingId, ResourceLocation villagerTypeId) {
        if (village == null || buildingId == null || villagerTypeId == null || village.getVillagerRecords() == null) {
            return false;
        }
        for (VillagerRecord record : village.getVillagerRecords().values()) {
            if (buildingId.equals(record.getHomeBuilding()) && villagerTypeId.equals(record.getVillagerTypeId())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static ResourceLocation getRandomUnoccupiedVillagerType(ServerLevel level, Village village, @Nullable BuildingInstance building) {
        List<ResourceLocation> types = getVillagerTypesForBuilding(building);
        if (types.isEmpty()) {
            return null;
        }

        // The list is copied before shuffling because emptyList and Stream.toList return
        // unmodifiable lists.
        List<ResourceLocation> shuffledTypes = new ArrayList<>(types);
        // The order is seeded from the level's random source, so repeated calls can pick different
        // types.
        Collections.shuffle(shuffledTypes, new Random(level.getRandom().nextLong()));

        BuildingId buildingId = building != null ? building.getId() : null;
        // Returns the first candidate with no matching record in shuffled order, or null when
        // every type is occupied.
        for (ResourceLocation candidateType : shuffledTypes) {
            if (!hasLivingResident(village, buildingId, candidateType)) {
                return candidateType;
            }
        }
        return null;
    }

    public static List<ResourceLocation> getVillagerTypesForBuilding(@Nullable BuildingInstance building) {
        if (building == null) {
            return Collections.emptyList();
        }
        if (building.getPlanSetId() != null) {
            // An unknown plan set id gives a null plan set and hence an empty list.
            BuildingPlanSet bps = ModCultures.getAllBuildingPlanSets().get(building.getPlanSetId());
            return getVillagerTypesForBuildingPlanSet(bps);
        }
        return Collections.emptyList();
    }

    public static List<ResourceLocation> getVillagerTypesForBuildingPlanSet(BuildingPlanSet planSet) {
        if (planSet == null) {
            return Collections.emptyList();
        }
        List<String> rawResidents = new ArrayList<>();
        if (planSet.maleResidents() != null) {
            rawResidents.addAll(planSet.maleResidents());
        }
        if (planSet.femaleResidents() != null) {
            rawResidents.addAll(planSet.femaleResidents());
        }
        // Male then female residents are prefixed with the culture, for example culture "a:b" and
        // resident "c" give "a:b/c". Strings that fail tryParse are dropped, and distinct removes
        // types listed in both lists.
        String culturePrefix = planSet.culture().toString() + "/";
        return rawResidents.stream()
                .map(resident -> ResourceLocation.tryParse(culturePrefix + resident))
                .filter(Objects::nonNull)
                .distinct()
                .toList();
    }

    @Nullable
    public static Village resolveVillageFromPanel(ServerLevel level, VillagePanelBlockEntity panel) {
        if (level == null || panel == null) {
            return null;
        }
        VillageManager villageManager = VillageSavedData.get(level).getVillageManager();
        Village village = null;
        // The stored village id is tried first; lookup by containing building is only the fallback
        // when there is no id or no matching village.
        if (panel.getVillageId() != null) {
            village = villageManager.getVillage(new VillageId(panel.getVillageId()));
        }
        if (village == null && panel.getBuildingId() != null) {
            village = villageManager.findVillageContaining(panel.getBuildingId());
        }
        return village;
    }

    @Nullable
    public static MillVillager spawnVillager(
            ServerLevel level,
            Village village,
            ResourceLocation villagerTypeId,
            BlockPos spawnPos,
            @Nullable BuildingId homeBuilding,
            boolean applyInitialInventory,
            @Nullable VillagerRecord existingRecord
    ) {
        if (level == null || village == null || villagerTypeId == null || spawnPos == null) {
            return null;
        }
        VillagerType vType = ModCultures.getVillagerType(villagerTypeId);
        if (vType == null) {
            return null;
        }
        // An existing record takes precedence, and applyInitialInventory is then ignored.
        if (existingRecord != null) {
            return VillagerSpawnFactory.spawnInVillage(level, village, villagerTypeId, spawnPos, homeBuilding, existingRecord);
        }
        return VillagerSpawnFactory.spawnInVillage(level, village, villagerTypeId, spawnPos, homeBuilding, applyInitialInventory);
    }

    /**
     * Precedence is the explicit position, then the building path start, then the townhall path
     * start, then BlockPos.ZERO.
     */
    private static BlockPos resolveSpawnPos(Village village, @Nullable BuildingInstance building, @Nullable BlockPos explicitPos) {
        if (explicitPos != null) {
            return explicitPos;
        }
        if (building != null && building.getPathStartPos() != null) {
            return building.getPathStartPos();
        }
        if (village != null && village.getTownhall() != null && village.getTownhall().getPathStartPos() != null) {
            return village.getTownhall().getPathStartPos();
        }
        return BlockPos.ZERO;
    }
}
