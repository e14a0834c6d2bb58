/*
 * Stand-in for L_Ender's Cataclysm boss Maledictus_Entity: its animation states (names verbatim).
 */
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * No code in this stub starts or stops these states, so each stays stopped unless a caller starts
 * it; Cataclysm's boss drives them from its own attack state.
 */
public class Maledictus_Entity extends Mob {
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState swingAnimationState = new AnimationState();
    public final AnimationState shotAnimationState = new AnimationState();
    public final AnimationState flyingshotAnimationState = new AnimationState();
    public final AnimationState fallloopAnimationState = new AnimationState();
    public final AnimationState falllendAnimationState = new AnimationState();
    public final AnimationState masseffectAnimationState = new AnimationState();
    public final AnimationState flyingsmash1AnimationState = new AnimationState();
    public final AnimationState flyingsmash2AnimationState = new AnimationState();
    public final AnimationState BackstepAnimationState = new AnimationState();
    public final AnimationState BackstepRushAnimationState = new AnimationState();
    public final AnimationState BackstepRushNobackstepAnimationState = new AnimationState();
    public final AnimationState dash1AnimationState = new AnimationState();
    public final AnimationState dash1NobackstepAnmationState = new AnimationState();
    public final AnimationState dash2AnmationState = new AnimationState();
    public final AnimationState dash2NobackstepAnmationState = new AnimationState();
    public final AnimationState dash3AnimationState = new AnimationState();
    public final AnimationState spinslashesAnimationState = new AnimationState();
    public final AnimationState combofirstAnimationState = new AnimationState();
    public final AnimationState combofirstendAnimationState = new AnimationState();
    public final AnimationState combosecondAnimationState = new AnimationState();
    public final AnimationState uppercutleftAnimationState = new AnimationState();
    public final AnimationState uppercutrightAnimationState = new AnimationState();
    public final AnimationState flyinghalberdsmash1AnimationState = new AnimationState();
    public final AnimationState flyinghalberdsmash2AnimationState = new AnimationState();
    public final AnimationState radagonAnimationState = new AnimationState();
    public final AnimationState halberdswingAnimationState = new AnimationState();
    public final AnimationState grab_startAnimationState = new AnimationState();
    public final AnimationState grab_loopAnimationState = new AnimationState();
    public final AnimationState grab_failAnimationState = new AnimationState();
    public final AnimationState grab_successAnimationState = new AnimationState();
    public final AnimationState grab_success_loopAnimationState = new AnimationState();
    public final AnimationState grab_success_endAnimationState = new AnimationState();

    public Maledictus_Entity(EntityType<? extends Maledictus_Entity> type, Level level) {
        super(type, level);
    }
}
