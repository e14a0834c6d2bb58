/*
 * Stand-in for L_Ender's Cataclysm boss Ender_Guardian_Entity: its Lionfish animations (lengths in
 * ticks) and whether it has lost its helmet.
 */
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.LionfishBoss;
import com.github.L_Ender.lionfishapi.server.animation.Animation;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Ender_Guardian_Entity extends LionfishBoss {
    public static final Animation GUARDIAN_RIGHT_ATTACK = Animation.create(30);
    public static final Animation GUARDIAN_LEFT_STRONG_ATTACK = Animation.create(40);
    public static final Animation GUARDIAN_STOMP = Animation.create(45);
    public static final Animation GUARDIAN_RAGE_STOMP = Animation.create(45);
    public static final Animation GUARDIAN_UPPERCUT_AND_BULLET = Animation.create(50);
    public static final Animation GUARDIAN_RAGE_UPPERCUT = Animation.create(50);
    public static final Animation GUARDIAN_BLACKHOLE = Animation.create(80);
    public static final Animation GUARDIAN_ROCKETPUNCH = Animation.create(60);
    public static final Animation GUARDIAN_AIR_STRIKE1 = Animation.create(55);
    public static final Animation GUARDIAN_HUG_ME = Animation.create(70);
    public static final Animation GUARDIAN_BURST_ATTACK = Animation.create(40);
    public static final Animation GUARDIAN_MASS_DESTRUCTION = Animation.create(120);

    /**
     * A plain field rather than synced entity data as in Cataclysm, so a client copy made from a
     * server boss never receives a change to it through the synced values.
     */
    private boolean helmetless;

    public Ender_Guardian_Entity(EntityType<? extends Ender_Guardian_Entity> type, Level level) {
        super(type, level);
    }

    public boolean getIsHelmetless() {
        return helmetless;
    }

    public void setIsHelmetless(boolean helmetless) {
        this.helmetless = helmetless;
    }

    @Override
    public Animation getAnimation() {
        return animation;
    }

    @Override
    public void setAnimation(Animation animation) {
        this.animation = animation;
        this.animationTick = 0;
    }
}
