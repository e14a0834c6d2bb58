/*
 * Stand-in for Millénaire's villager renderer: draws (records) the villager's own model, its name
 * tag, and its floating icons (the item in its hand).
 */
package org.millenaire.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.millenaire.entity.MillVillager;

public class MillVillagerRenderer extends EntityRenderer<MillVillager> {

    @Override
    public void render(MillVillager villager, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        super.render(villager, entityYaw, partialTicks, poseStack, buffer, packedLight);
        if (shouldShowName(villager)) {
            renderNameTag(villager, villager.getDisplayName(), poseStack, buffer, packedLight, partialTicks);
        }
        List<ItemStack> icons = defineFloatingIcons(villager);
        if (!icons.isEmpty()) {
            renderFloatingIcons(villager, icons, poseStack, buffer, packedLight);
        }
    }

    protected boolean shouldShowName(MillVillager villager) {
        return !villager.getDisplayName().getString().isEmpty();
    }

    protected void renderNameTag(MillVillager villager, Component name, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTicks) {
        record("name tag \"" + name.getString() + "\"", villager, 0.0F, poseStack);
    }

    private static List<ItemStack> defineFloatingIcons(MillVillager villager) {
        return villager.getMainHandItem().isEmpty() ? List.of() : List.of(villager.getMainHandItem());
    }

    protected void renderFloatingIcons(MillVillager villager, List<ItemStack> icons, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        record("floating icons " + icons, villager, 0.0F, poseStack);
    }
}
