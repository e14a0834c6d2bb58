/*
 * Stand-in for Millénaire's villager spawning: makes the villager of a type at a spot of a village,
 * with its village, type and home; adds a villager record for it or reuses the one given (its names
 * too); gives it its starting items when asked; then sets up its appearance and goals as Millénaire
 * does, and adds it to the level.
 */
package org.millenaire.entity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.millenaire.building.BuildingId;
import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.GoalRegistry;
import org.millenaire.village.Village;
import org.millenaire.village.VillagerRecord;

public final class VillagerSpawnFactory {

    private VillagerSpawnFactory() {
    }

    @Nullable
    public static MillVillager spawnInVillage(ServerLevel level, Village village, ResourceLocation typeId, BlockPos pos,
                                              @Nullable BuildingId home, VillagerRecord record) {
        return spawn(level, village, typeId, pos, home, record, false);
    }

    @Nullable
    public static MillVillager spawnInVillage(ServerLevel level, Village village, ResourceLocation typeId, BlockPos pos,
                                              @Nullable BuildingId home, boolean applyInitialInventory) {
        return spawn(level, village, typeId, pos, home, null, applyInitialInventory);
    }

    @Nullable
    private static MillVillager spawn(ServerLevel level, Village village, ResourceLocation typeId, BlockPos pos,
                                      @Nullable BuildingId home, @Nullable VillagerRecord existing, boolean applyInitialInventory) {
        VillagerType type = ModCultures.getVillagerType(typeId);
        if (type == null) {
            return null;
        }
        RandomSource random = level.getRandom();
        VillagerRecord record = existing != null ? existing
                : new VillagerRecord(typeId, home, pick(type.firstNames(), random), pick(type.familyNames(), random));
        village.getVillagerRecords().putIfAbsent(record.getId(), record);

        MillVillager villager = MillEntities.VILLAGER.create(level);
        villager.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        villager.setVillage(village.getId().uuid(), typeId, home);
        if (applyInitialInventory && !type.startingItems().isEmpty()) {
            villager.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(type.startingItems().get(0), 1));
        }
        villager.initAppearance(type.modelType(), null, null, null, 1.0F, record.getFirstName(), record.getFamilyName(), typeId.getPath());
        villager.initGoals(GoalRegistry.INSTANCE, type);
        level.addFreshEntity(villager);
        return villager;
    }

    private static String pick(List<String> names, RandomSource random) {
        return names.get(random.nextInt(names.size()));
    }
}
