/*
 * Stand-in for Millénaire's BuildingInstance: a building of a village, built from a plan set, with
 * the spot its paths start from.
 */
package org.millenaire.building;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class BuildingInstance {
    private final BuildingId id;
    private final ResourceLocation planSetId;
    private final BlockPos pathStartPos;

    public BuildingInstance(BuildingId id, @Nullable ResourceLocation planSetId, @Nullable BlockPos pathStartPos) {
        this.id = id;
        this.planSetId = planSetId;
        this.pathStartPos = pathStartPos;
    }

    public BuildingId getId() {
        return id;
    }

    @Nullable
    public ResourceLocation getPlanSetId() {
        return planSetId;
    }

    @Nullable
    public BlockPos getPathStartPos() {
        return pathStartPos;
    }
}
