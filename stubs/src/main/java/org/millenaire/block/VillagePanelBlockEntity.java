/*
 * Stand-in for Millénaire's village panel: a block standing for a village, or one of its buildings.
 */
package org.millenaire.block;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.millenaire.building.BuildingId;

public class VillagePanelBlockEntity extends BlockEntity {
    private final UUID villageId;
    private final BuildingId buildingId;

    public VillagePanelBlockEntity(BlockPos pos, @Nullable UUID villageId, @Nullable BuildingId buildingId) {
        super(pos);
        this.villageId = villageId;
        this.buildingId = buildingId;
    }

    @Nullable
    public UUID getVillageId() {
        return villageId;
    }

    @Nullable
    public BuildingId getBuildingId() {
        return buildingId;
    }
}
