/*
 * Stand-in for Minecraft's EntityRenderer: draws nothing, records the entity's model as drawn.
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {

    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Records a model as drawn, while Minecraft's base renderer draws only a name tag, when
        // one is shown.
        record("model of " + entity.getType(), entity, entityYaw, poseStack);
    }

    protected void record(String what, T entity, float entityYaw, PoseStack poseStack) {
        Minecraft.getInstance().getEntityRenderDispatcher()
                .record(new EntityRenderDispatcher.Drawn(what, entity, entityYaw, entity.getPose(), poseStack.rotations()));
    }
}
