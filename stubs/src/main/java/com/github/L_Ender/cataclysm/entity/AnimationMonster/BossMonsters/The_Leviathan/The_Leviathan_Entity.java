/*
 * Stand-in for L_Ender's Cataclysm boss The_Leviathan_Entity: its Lionfish animations (lengths in ticks).
 */
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.LionfishBoss;
import com.github.L_Ender.lionfishapi.server.animation.Animation;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class The_Leviathan_Entity extends LionfishBoss {
    public static final Animation LEVIATHAN_BITE = Animation.create(25);
    public static final Animation LEVIATHAN_GRAB = Animation.create(40);
    public static final Animation LEVIATHAN_GRAB_BITE = Animation.create(30);
    public static final Animation LEVIATHAN_ABYSS_BLAST = Animation.create(90);
    public static final Animation LEVIATHAN_ABYSS_BLAST_FIRE = Animation.create(60);
    public static final Animation LEVIATHAN_RUSH = Animation.create(50);
    public static final Animation LEVIATHAN_ABYSS_BLAST_PORTAL = Animation.create(70);
    public static final Animation LEVIATHAN_TAIL_WHIPS = Animation.create(45);
    public static final Animation LEVIATHAN_BREAK_DIMENSION = Animation.create(100);
    public static final Animation LEVIATHAN_MINE = Animation.create(40);
    public static final Animation LEVIATHAN_TENTACLE_STRIKE_UPPER_R = Animation.create(30);
    public static final Animation LEVIATHAN_TENTACLE_HOLD = Animation.create(60);
    public static final Animation LEVIATHAN_PHASE2 = Animation.create(80);
    public static final Animation LEVIATHAN_STUN = Animation.create(60);

    public The_Leviathan_Entity(EntityType<? extends The_Leviathan_Entity> type, Level level) {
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
