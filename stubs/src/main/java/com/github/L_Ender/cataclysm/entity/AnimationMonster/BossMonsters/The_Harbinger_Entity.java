/*
 * Stand-in for L_Ender's Cataclysm boss The_Harbinger_Entity: its Lionfish animations (lengths in ticks).
 */
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.LionfishBoss;
import com.github.L_Ender.lionfishapi.server.animation.Animation;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class The_Harbinger_Entity extends LionfishBoss {
    public static final Animation MISSILE_FIRE_ANIAMATION = Animation.create(30);
    public static final Animation MISSILE_FIRE_FAST_ANIAMATION = Animation.create(20);
    public static final Animation DEATHLASER_ANIMATION = Animation.create(80);
    public static final Animation CHARGE_ANIMATION = Animation.create(50);
    public static final Animation LAUNCH_ANIAMATION = Animation.create(40);
    public static final Animation STUN_ANIAMATION = Animation.create(60);

    public The_Harbinger_Entity(EntityType<? extends The_Harbinger_Entity> type, Level level) {
        super(type, level);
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
