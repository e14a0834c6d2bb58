/*
 * Stand-in for Millénaire's VillagerRecord: a village's record of one of its villagers.
 */
package org.millenaire.village;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import org.millenaire.building.BuildingId;

public class VillagerRecord {
    private final UUID id = UUID.randomUUID();
    private final ResourceLocation villagerTypeId;
    private final BuildingId homeBuilding;
    private final String firstName;
    private final String familyName;

    public VillagerRecord(ResourceLocation villagerTypeId, @Nullable BuildingId homeBuilding, String firstName, String familyName) {
        this.villagerTypeId = villagerTypeId;
        this.homeBuilding = homeBuilding;
        this.firstName = firstName;
        this.familyName = familyName;
    }

    public UUID getId() {
        return id;
    }

    public ResourceLocation getVillagerTypeId() {
        return villagerTypeId;
    }

    @Nullable
    public BuildingId getHomeBuilding() {
        return homeBuilding;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
