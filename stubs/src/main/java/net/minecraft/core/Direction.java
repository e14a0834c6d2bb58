/*
 * Stand-in for Minecraft's Direction, horizontal ones only, with their yaw.
 */
package net.minecraft.core;

public enum Direction {
    SOUTH(0.0F),
    WEST(90.0F),
    NORTH(180.0F),
    EAST(270.0F);

    private final float yRot;

    Direction(float yRot) {
        this.yRot = yRot;
    }

    public float toYRot() {
        return yRot;
    }
}
