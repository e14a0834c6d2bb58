/*
 * Stand-in for Mojang's PoseStack: a stack of poses, each kept as the rotations applied to it (the
 * stand-in renderers draw nothing and only record them).
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<List<Quaternionf>> poses = new ArrayDeque<>(List.of(new ArrayList<>()));

    public void pushPose() {
        poses.push(new ArrayList<>(poses.peek()));
    }

    public void popPose() {
        poses.pop();
    }

    public void mulPose(Quaternionf rotation) {
        poses.peek().add(new Quaternionf(rotation));
    }

    public List<Quaternionf> rotations() {
        return List.copyOf(poses.peek());
    }
}
