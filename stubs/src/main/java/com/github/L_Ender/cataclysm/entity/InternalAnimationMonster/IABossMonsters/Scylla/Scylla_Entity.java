/*
 * Stand-in for L_Ender's Cataclysm boss Scylla_Entity: its animation states (names verbatim).
 */
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * No code in this stub starts or stops these states, so each stays stopped unless a caller starts
 * it; Cataclysm's boss drives them from its own attack state.
 */
public class Scylla_Entity extends Mob {
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState CrossSwingAnimationState = new AnimationState();
    public final AnimationState CrossSwing2AnimationState = new AnimationState();
    public final AnimationState DoubleSwingAnimationState = new AnimationState();
    public final AnimationState SwingSmashAnimationState = new AnimationState();
    public final AnimationState SmashAnimationState = new AnimationState();
    public final AnimationState backstepanimationState = new AnimationState();
    public final AnimationState spinAnimationState = new AnimationState();
    public final AnimationState waveAnimationState = new AnimationState();
    public final AnimationState lightningexplosionAnimationState = new AnimationState();
    public final AnimationState WaterSpearAnimationState = new AnimationState();
    public final AnimationState LightningSpearAnimationState = new AnimationState();
    public final AnimationState AnchorShotAnimationState = new AnimationState();
    public final AnimationState AnchorShotPullAnimationState = new AnimationState();
    public final AnimationState AnchorExplosionAnimationState = new AnimationState();
    public final AnimationState ChainJump1AnimationState = new AnimationState();
    public final AnimationState ChainJump2AnimationState = new AnimationState();
    public final AnimationState ChainJump3AnimationState = new AnimationState();
    public final AnimationState ParryAnimationState = new AnimationState();
    public final AnimationState Enchant1AnimationState = new AnimationState();
    public final AnimationState Enchant2AnimationState = new AnimationState();
    public final AnimationState ElectricWhipAnimationState = new AnimationState();
    public final AnimationState WhipAndSpearAnimationState = new AnimationState();
    public final AnimationState SpawnIdleAnimationState = new AnimationState();
    public final AnimationState SpawnAnimationState = new AnimationState();
    public final AnimationState SummonSnakeAnimationState = new AnimationState();
    public final AnimationState GrabSmashAnimationState = new AnimationState();

    public Scylla_Entity(EntityType<? extends Scylla_Entity> type, Level level) {
        super(type, level);
    }
}
