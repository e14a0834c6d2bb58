/*
 * Stand-in for Touhou Little Maid's maid: its model id and its YSM model data, which its save holds
 * and its load applies (with the defaults of a maid without a YSM model).
 */
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Only the model fields are saved and loaded here, while Touhou Little Maid's maid is a tameable
 * animal and saves far more, such as its owner and inventory.
 */
public class EntityMaid extends Mob {
    private String modelId = "default";
    private boolean ysmModel;
    private String ysmModelId = "";
    private String ysmModelName = "{\"text\":\"\"}";
    private String ysmModelTexture = "default";
    private CompoundTag ysmRoamingVars = new CompoundTag();
    private String ysmRouletteAnim = "empty";
    private int ysmRoamingUpdateFlag;

    public EntityMaid(EntityType<? extends EntityMaid> type, Level level) {
        super(type, level);
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("ModelId", modelId);
        tag.putBoolean("IsYsmModel", ysmModel);
        tag.putString("YsmModelId", ysmModelId);
        tag.putString("YsmModelName", ysmModelName);
        tag.putString("YsmModelTexture", ysmModelTexture);
        tag.put("YsmRoamingVars", ysmRoamingVars.copy());
        tag.putString("YsmRouletteAnim", ysmRouletteAnim);
        tag.putInt("YsmRoamingUpdateFlag", ysmRoamingUpdateFlag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("ModelId")) {
            modelId = tag.getString("ModelId");
        }
        ysmModel = tag.getBoolean("IsYsmModel");
        ysmModelId = tag.getString("YsmModelId");
        ysmModelName = tag.contains("YsmModelName") ? tag.getString("YsmModelName") : "{\"text\":\"\"}";
        ysmModelTexture = tag.contains("YsmModelTexture") ? tag.getString("YsmModelTexture") : "default";
        ysmRoamingVars = tag.getCompound("YsmRoamingVars").copy();
        ysmRouletteAnim = tag.contains("YsmRouletteAnim") ? tag.getString("YsmRouletteAnim") : "empty";
        ysmRoamingUpdateFlag = tag.getInt("YsmRoamingUpdateFlag");
    }
}
