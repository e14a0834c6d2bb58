/*
 * Static entry points for spawning Millénaire villagers and querying villager types, residents and
 * panel villages. Every method forwards its arguments unchanged to the MillVillagerAdapter
 * overload with the same shape and returns that result directly. The facade adds no validation,
 * defaults or null handling of its own. Overloads differ in how much the caller fixes: panel or
 * building context, explicit villager type, home as BuildingInstance or BuildingId, optional
 * existing record, and whether a player is involved at all.
 */
package com.fendelin.millenairevillagerexpansion.api;

import com.fendelin.millenairevillagerexpansion.mapping.MillVillagerAdapter;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.millenaire.block.VillagePanelBlockEntity;
import org.millenaire.building.BuildingId;
import org.millenaire.building.BuildingInstance;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.entity.MillVillager;
import org.millenaire.village.Village;
import org.millenaire.village.VillageSavedData;
import org.millenaire.village.VillagerRecord;

/**
 * 村民生成相关 API 门面。
 *
 * <p>该类只提供稳定入口，具体行为委派给 {@link MillVillagerAdapter}。</p>
 */
public final class MillVillagerAPI {
    /**
     * Private so the class is only used through its static methods.
     */
    private MillVillagerAPI() {
    }

    /**
     * 在最近的受控村庄中创建村民。
     *
     * @param player 触发操作的玩家
     * @param savedData 村庄 SavedData
     * @param pos 点击位置
     * @return 成功时返回生成的 {@link MillVillager}，否则返回 null
     */
    @Nullable
    public static MillVillager createVillagerInClosestControlledVillage(Player player, VillageSavedData savedData, BlockPos pos) {
        // Returns the adapter's result as is; a null player or savedData reaches the adapter
        // unchanged.
        return MillVillagerAdapter.createVillagerInClosestControlledVillage(player, savedData, pos);
    }

    /**
     * 从村庄面板生成村民。
     *
     * @param player 触发操作的玩家
     * @param level 服务端世界
     * @param panel 村庄面板方块实体
     * @return 成功时返回生成的 {@link MillVillager}，否则返回 null
     */
    @Nullable
    public static MillVillager spawnVillagerFromPanel(Player player, ServerLevel level, VillagePanelBlockEntity panel) {
        // Forwards only player, level and panel; any choice of villager type, spawn position,
        // inventory or population check is left to the adapter overload.
        return MillVillagerAdapter.spawnVillagerFromPanel(player, level, panel);
    }

    /**
     * 从村庄面板生成村民，允许指定 villagerType 与 spawnPos。
     *
     * @param player 触发操作的玩家
     * @param level 服务端世界
     * @param panel 村庄面板方块实体
     * @param villagerTypeId 指定生成的 villagerType（可为 null）
     * @param overrideSpawnPos 指定生成位置（可为 null）
     * @param applyInitialInventory 是否应用初始物品栏
     * @param checkPopulationEmpty 是否检查人口为空
     * @return 成功时返回生成的 {@link MillVillager}，否则返回 null
     */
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
        // Nullable overrides and both flags are forwarded in the same order to the matching
        // seven-argument adapter overload.
        return MillVillagerAdapter.spawnVillagerFromPanel(
                player,
                level,
                panel,
                villagerTypeId,
                overrideSpawnPos,
                applyInitialInventory,
                checkPopulationEmpty
        );
    }

    /**
     * 给定村庄和建筑，生成村民。
     *
     * @param player 触发操作的玩家
     * @param level 服务端世界
     * @param village 目标村庄
     * @param building 建筑实例
     * @return 成功时返回生成的 {@link MillVillager}，否则返回 null
     */
    @Nullable
    public static MillVillager spawnVillagerFromBuilding(Player player, ServerLevel level, Village village, BuildingInstance building) {
        // The building variant takes the village explicitly instead of resolving it from a panel.
        return MillVillagerAdapter.spawnVillagerFromBuilding(player, level, village, building);
    }

    /**
     * 简化版生成入口（BuildingInstance homeBuilding）。
     *
     * @param player 触发操作的玩家
     * @param level 服务端世界
     * @param village 目标村庄
     * @param villagerTypeId 指定的 villagerType
     * @param spawnPos 指定生成位置（可为 null）
     * @param homeBuilding 指定的家建筑实例（可为 null）
     * @return 成功时返回生成的 {@link MillVillager}，否则返回 null
     */
    @Nullable
    public static MillVillager spawnVillager(
            Player player,
            ServerLevel level,
            Village village,
            ResourceLocation villagerTypeId,
            @Nullable BlockPos spawnPos,
            @Nullable BuildingInstance homeBuilding
    ) {
        // Overload resolution separates this from the core entry by parameter types: this one
        // takes a BuildingInstance home and a nullable spawn position, while the core one takes a
        // BuildingId, a spawn position not marked nullable, and explicit inventory and record
        // arguments.
        return MillVillagerAdapter.spawnVillager(player, level, village, villagerTypeId, spawnPos, homeBuilding);
    }

    /**
     * 核心生成入口。
     *
     * @param player 触发操作的玩家
     * @param level 服务端世界
     * @param village 目标村庄
     * @param villagerTypeId 指定的 villagerType
     * @param spawnPos 指定生成位置
     * @param homeBuilding 家建筑 id
     * @param applyInitialInventory 是否应用初始物品栏
     * @param existingRecord 已有村民记录（可为 null）
     * @return 成功时返回生成的 {@link MillVillager}，否则返回 null
     */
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
        // The core entry with a player. spawnVillagerRaw below calls an adapter overload with the
        // same arguments minus the player.
        return MillVillagerAdapter.spawnVillager(
                player,
                level,
                village,
                villagerTypeId,
                spawnPos,
                homeBuilding,
                applyInitialInventory,
                existingRecord
        );
    }

    /**
     * 判断某个建筑里是否已有同类型的存活村民。
     *
     * @param village 目标村庄
     * @param buildingId 建筑 id
     * @param villagerTypeId 目标 villagerType
     * @return 已存在返回 true，否则 false
     */
    public static boolean hasLivingResident(Village village, @Nullable BuildingId buildingId, ResourceLocation villagerTypeId) {
        // A null buildingId is passed through as is; the facade does not turn it into false.
        return MillVillagerAdapter.hasLivingResident(village, buildingId, villagerTypeId);
    }

    /**
     * 随机挑选一个未被占用的 villagerType。
     *
     * @param level 服务端世界
     * @param village 目标村庄
     * @param building 指定建筑（可为 null）
     * @return 可用 villagerType；无可用时为 null
     */
    @Nullable
    public static ResourceLocation getRandomUnoccupiedVillagerType(ServerLevel level, Village village, @Nullable BuildingInstance building) {
        // Null, as annotated, means no villager type is available for the village or building.
        return MillVillagerAdapter.getRandomUnoccupiedVillagerType(level, village, building);
    }

    /**
     * 获取某个建筑对应的 villagerType 列表。
     */
    public static List<ResourceLocation> getVillagerTypesForBuilding(@Nullable BuildingInstance building) {
        // The facade returns the adapter's list itself and makes no copy, so callers should not
        // assume they own it.
        return MillVillagerAdapter.getVillagerTypesForBuilding(building);
    }

    /**
     * 从 {@link BuildingPlanSet} 获取 villagerType 列表。
     */
    public static List<ResourceLocation> getVillagerTypesForBuildingPlanSet(BuildingPlanSet planSet) {
        // Same as above, but the source is a plan set rather than a placed building instance.
        return MillVillagerAdapter.getVillagerTypesForBuildingPlanSet(planSet);
    }

    @Nullable
    public static Village resolveVillageFromPanel(ServerLevel level, VillagePanelBlockEntity panel) {
        // May return null, as annotated, when the panel cannot be matched to a village.
        return MillVillagerAdapter.resolveVillageFromPanel(level, panel);
    }

    /**
     * 不带玩家的生成入口，可传入已有 villager record。
     */
    @Nullable
    public static MillVillager spawnVillagerRaw(
            ServerLevel level,
            Village village,
            ResourceLocation villagerTypeId,
            BlockPos spawnPos,
            @Nullable BuildingId homeBuilding,
            boolean applyInitialInventory,
            @Nullable VillagerRecord existingRecord
    ) {
        // Shares the adapter method name with the core entry and is selected only by the missing
        // Player parameter.
        return MillVillagerAdapter.spawnVillager(
                level,
                village,
                villagerTypeId,
                spawnPos,
                homeBuilding,
                applyInitialInventory,
                existingRecord
        );
    }
}
