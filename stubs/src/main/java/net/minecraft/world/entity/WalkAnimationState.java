/*
 * Stand-in for Minecraft's WalkAnimationState: limb swing speed.
 */
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float speed() {
        return speed;
    }

    public void update(float targetSpeed, float factor) {
        // No walk position or previous speed is kept here.
        speed += (targetSpeed - speed) * factor;
    }
}
