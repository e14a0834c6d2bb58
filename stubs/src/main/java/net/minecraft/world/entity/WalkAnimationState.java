/*
 * Stand-in for Minecraft's WalkAnimationState: limb swing speed and position.
 */
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float speed() {
        return speed;
    }

    public float position() {
        return position;
    }

    public void update(float targetSpeed, float factor) {
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }
}
