/*
 * Stand-in for L_Ender's Cataclysm boss Ancient_Remnant_Entity: its animation states (names verbatim).
 */
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Ancient_Remnant;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * No code in this stub starts or stops these states, so each stays stopped unless a caller starts
 * it; Cataclysm's boss drives them from its own attack state.
 */
public class Ancient_Remnant_Entity extends Mob {
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState sandstormroarAnimationState = new AnimationState();
    public final AnimationState phaseroarAnimationState = new AnimationState();
    public final AnimationState sleepAnimationState = new AnimationState();
    public final AnimationState awakenAnimationState = new AnimationState();
    public final AnimationState threetailhitAnimationState = new AnimationState();
    public final AnimationState rightstompAnimationState = new AnimationState();
    public final AnimationState leftstompAnimationState = new AnimationState();
    public final AnimationState rightDoubleStompAnimationState = new AnimationState();
    public final AnimationState leftDoubleStompAnimationState = new AnimationState();
    public final AnimationState rightbiteAnimationState = new AnimationState();
    public final AnimationState chargeprepareAnimationState = new AnimationState();
    public final AnimationState chargeAnimationState = new AnimationState();
    public final AnimationState chargestunAnimationState = new AnimationState();
    public final AnimationState groundtailAnimationState = new AnimationState();
    public final AnimationState tailswingAnimationState = new AnimationState();
    public final AnimationState monolithAnimationState = new AnimationState();

    public Ancient_Remnant_Entity(EntityType<? extends Ancient_Remnant_Entity> type, Level level) {
        super(type, level);
    }
}
