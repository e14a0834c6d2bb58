/*
 * On the client, draws a villager that has an inner dummy entity with that dummy's renderer, then
 * adds the villager's own name tag and floating icons and cancels the normal Millénaire render. A
 * villager without a dummy falls through to its usual model. The villager's sleep state is copied
 * onto the dummy before each draw, so the dummy lies or stands as the villager does.
 */
package com.fendelin.millenairevillagerexpansion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

import org.millenaire.client.render.MillVillagerRenderer;
import org.millenaire.entity.MillVillager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MillVillagerRenderer.class, remap = false)
public abstract class MillVillagerRendererMixin {

    @Shadow(remap = true)
    protected abstract void renderNameTag(MillVillager villager, Component name, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTicks);

    @Shadow(remap = true)
    protected abstract boolean shouldShowName(MillVillager villager);

    /**
     * Shadowed static method, so this body never runs and the call goes to the target renderer's
     * own method.
     */
    @Shadow
    private static List<ItemStack> defineFloatingIcons(MillVillager entity) {
        throw new AssertionError();
    }

    @Shadow
    protected abstract void renderFloatingIcons(MillVillager villager, List<ItemStack> icons, PoseStack poseStack, MultiBufferSource buffer, int packedLight);

    @Inject(
            method = "render",
            at = @At("HEAD"),
            cancellable = true,
            remap = true
    )
    private void onRender(MillVillager villager, float entityYaw, float partialTicks, PoseStack poseStack,
                          MultiBufferSource buffer, int packedLight, CallbackInfo ci) {

        // getDelegateEntity returns null on the server and when no inner entity resolved, and then
        // this handler returns without cancelling, so the normal model is drawn.
        if (villager instanceof IContainerVillager container) {
            net.minecraft.world.entity.LivingEntity delegate = container.getDelegateEntity();
            if (delegate != null) {
                EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
                poseStack.pushPose();
                EntityRenderer<? super net.minecraft.world.entity.LivingEntity> delegateRenderer = dispatcher.getRenderer(delegate);
                // Either Millénaire's own sleep flag or the vanilla one counts as sleeping.
                boolean isSleeping = villager.isVillagerSleeping() || villager.isSleeping();

                if (isSleeping) {
                    delegate.setPose(Pose.SLEEPING);
                    // The dummy's sleeping position is set only once, from the villager's bed
                    // position or, without one, its block position.
                    if (delegate.getSleepingPos().isEmpty()) {
                        delegate.setSleepingPos(villager.getSleepingPos().orElse(villager.blockPosition()));
                    }

                    // When the dummy reports a bed orientation, its own renderer is left to turn
                    // it into the bed.
                    boolean rendererHandlesBed = (delegate.getBedOrientation() != null);
                    if (rendererHandlesBed) {
                        if (delegateRenderer != null) delegateRenderer.render(delegate, entityYaw, partialTicks, poseStack, buffer, packedLight);
                    } else {
                        poseStack.pushPose();
                        net.minecraft.core.Direction bedDir = villager.getBedOrientation();
                        // Otherwise the body is laid down by hand. It faces along the villager's
                        // bed direction or, without one, opposite its yaw, is tipped 90° about Z
                        // and turned 270° about Y. A yaw of 0 is passed so the renderer adds no
                        // further turn. For example, a south-facing bed gives toYRot 0, so only
                        // the lay-down rotations apply.
                        float sleepRot = bedDir != null ? bedDir.toYRot() : 180.0F - villager.getYRot();
                        poseStack.mulPose(Axis.YP.rotationDegrees(sleepRot));
                        poseStack.mulPose(Axis.ZP.rotationDegrees(90.0F));
                        poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
                        if (delegateRenderer != null) delegateRenderer.render(delegate, 0.0F, partialTicks, poseStack, buffer, packedLight);
                        poseStack.popPose();
                    }
                } else {
                    // An awake villager resets the dummy to standing and clears its sleeping
                    // position, undoing any sleep state left from an earlier frame.
                    delegate.setPose(Pose.STANDING);
                    delegate.clearSleepingPos();
                    if (delegateRenderer != null) delegateRenderer.render(delegate, entityYaw, partialTicks, poseStack, buffer, packedLight);
                }
                // The name tag and icons are drawn after this pop, in the villager's untransformed
                // pose space.
                poseStack.popPose();

                if (this.shouldShowName(villager)) {
                    this.renderNameTag(villager, villager.getDisplayName(), poseStack, buffer, packedLight, partialTicks);
                }

                List<ItemStack> floatingIcons = defineFloatingIcons(villager);
                if (!floatingIcons.isEmpty()) {
                    this.renderFloatingIcons(villager, floatingIcons, poseStack, buffer, packedLight);
                }

                // Cancelling skips the original render, so the villager model is not drawn beneath
                // the dummy.
                ci.cancel();
            }
        }
    }
}
