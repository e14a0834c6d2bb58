/*
 * Stand-in for Millénaire's villager: its village, type, home, names and appearance. It saves and
 * loads villageId (a UUID tag), villagerType, first_name and family_name; goals are never saved, so a
 * villager read from a save has initGoals run again once it is in its level, its load done. A client
 * is sent the same data and the home. The stand-in has no AI.
 */
package org.millenaire.entity;

import javax.annotation.Nullable;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.millenaire.building.BuildingId;
import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.GoalRegistry;

public class MillVillager extends Mob {
    private UUID villageId;
    private ResourceLocation villagerTypeId;
    private BuildingId homeBuilding;
    private String firstName;
    private String familyName;
    private boolean villagerSleeping;
    private boolean goalsPending;

    public MillVillager(EntityType<? extends MillVillager> type, Level level) {
        super(type, level);
    }

    public void setVillage(UUID villageId, ResourceLocation villagerTypeId, @Nullable BuildingId homeBuilding) {
        this.villageId = villageId;
        this.villagerTypeId = villagerTypeId;
        this.homeBuilding = homeBuilding;
    }

    @Nullable
    public UUID getVillageId() {
        return villageId;
    }

    @Nullable
    public ResourceLocation getVillagerTypeId() {
        return villagerTypeId;
    }

    @Nullable
    public BuildingId getHomeBuilding() {
        return homeBuilding;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    @Nullable
    public String getFamilyName() {
        return familyName;
    }

    public boolean isVillagerSleeping() {
        return villagerSleeping;
    }

    public void setVillagerSleeping(boolean villagerSleeping) {
        this.villagerSleeping = villagerSleeping;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    @Override
    public void tick() {
        super.tick();
    }

    public void initAppearance(ModelType modelType, ResourceLocation texture, ResourceLocation cloth0, ResourceLocation cloth1,
                               float scale, String firstName, String familyName, String roleName) {
        this.firstName = firstName;
        this.familyName = familyName;
    }

    public void initGoals(GoalRegistry registry, VillagerType type) {
        // The stand-in villager has no AI to set up.
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(((firstName != null ? firstName : "") + " " + (familyName != null ? familyName : "")).trim());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        writeVillagerData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        readVillagerData(tag);
        goalsPending = true;
    }

    @Override
    public void onAddedToLevel() {
        VillagerType type = villagerTypeId != null ? ModCultures.getVillagerType(villagerTypeId) : null;
        if (goalsPending && type != null) {
            initGoals(GoalRegistry.INSTANCE, type);
        }
        goalsPending = false;
    }

    @Override
    public void writeSpawnData(CompoundTag tag) {
        super.writeSpawnData(tag);
        writeVillagerData(tag);
        if (homeBuilding != null) {
            tag.putString("home", homeBuilding.name());
        }
    }

    @Override
    public void readSpawnData(CompoundTag tag) {
        super.readSpawnData(tag);
        readVillagerData(tag);
        homeBuilding = tag.contains("home") ? new BuildingId(tag.getString("home")) : null;
    }

    private void writeVillagerData(CompoundTag tag) {
        if (villageId != null) {
            tag.put("villageId", NbtUtils.createUUID(villageId));
        }
        if (villagerTypeId != null) {
            tag.putString("villagerType", villagerTypeId.toString());
        }
        if (firstName != null) {
            tag.putString("first_name", firstName);
        }
        if (familyName != null) {
            tag.putString("family_name", familyName);
        }
    }

    private void readVillagerData(CompoundTag tag) {
        if (tag.contains("villageId")) {
            villageId = NbtUtils.loadUUID(tag.get("villageId"));
        }
        villagerTypeId = ResourceLocation.tryParse(tag.getString("villagerType"));
        firstName = tag.contains("first_name") ? tag.getString("first_name") : null;
        familyName = tag.contains("family_name") ? tag.getString("family_name") : null;
    }
}
