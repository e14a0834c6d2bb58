/*
 * Stand-in for L_Ender's Cataclysm boss Ignis_Entity: its Lionfish animations (lengths in ticks).
 */
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.LionfishBoss;
import com.github.L_Ender.lionfishapi.server.animation.Animation;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Ignis_Entity extends LionfishBoss {
    public static final Animation SWING_ATTACK = Animation.create(40);
    public static final Animation POKE_ATTACK = Animation.create(45);
    public static final Animation SHIELD_SMASH_ATTACK = Animation.create(40);
    public static final Animation SWING_UPPERCUT = Animation.create(35);
    public static final Animation SPIN_ATTACK = Animation.create(60);
    public static final Animation EARTH_SHUDDERS_ATTACK = Animation.create(70);
    public static final Animation MAGIC_ATTACK = Animation.create(50);
    public static final Animation COMBO1 = Animation.create(80);
    public static final Animation ULTIMATE_ATTACK = Animation.create(120);
    public static final Animation PHASE_2 = Animation.create(60);
    public static final Animation PHASE_3 = Animation.create(60);
    public static final Animation BREAK_THE_SHIELD = Animation.create(40);

    public Ignis_Entity(EntityType<? extends Ignis_Entity> type, Level level) {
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
