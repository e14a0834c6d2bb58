/*
 * Stand-in for Minecraft's Warden: its client anger level (its first synced value), its animation
 * states, the heartbeat counters, and event 61, which shakes its tendrils.
 */
package net.minecraft.world.entity.monster.warden;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Warden extends Mob {
    private static final EntityDataAccessor<Integer> CLIENT_ANGER_LEVEL = SynchedEntityData.defineId(Warden.class, EntityDataSerializers.INT);

    public final AnimationState roarAnimationState = new AnimationState();
    public final AnimationState sniffAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState sonicBoomAnimationState = new AnimationState();
    private int tendrilAnimation;
    private int heartAnimation;
    private int heartAnimationO;

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(CLIENT_ANGER_LEVEL, 0);
    }

    public int getClientAngerLevel() {
        return entityData.get(CLIENT_ANGER_LEVEL);
    }

    public int getHeartAnimation() {
        return heartAnimation;
    }

    public int getTendrilAnimation() {
        return tendrilAnimation;
    }

    @Override
    public void tick() {
        super.tick();
        // Heart counters stay zero here; Minecraft resets them on each heartbeat.
        if (tendrilAnimation > 0) {
            tendrilAnimation--;
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == 61) {
            tendrilAnimation = 10;
        } else {
            // Only event 61 is handled; Minecraft's Warden also starts its attack and sonic boom
            // animations on other events.
            super.handleEntityEvent(id);
        }
    }
}
