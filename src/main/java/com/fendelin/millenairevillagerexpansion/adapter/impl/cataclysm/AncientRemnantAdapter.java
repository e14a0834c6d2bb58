/*
 * Plays the Ancient Remnant's animation states on a dummy entity in answer to named skills and
 * villager swings. triggerAction maps one or more aliases per skill onto a single AnimationState
 * and starts it at the dummy's tickCount. Before that, it stops every state through
 * stopAllAnimations, so only the chosen one runs. Unknown names, or dummies of another type, go to
 * DefaultEntityAdapter. onTick runs the default tick logic, starts the bite animation on a
 * villager swing, then advances the dummy's own tick.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Ancient_Remnant.Ancient_Remnant_Entity;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public class AncientRemnantAdapter implements IEntityAdapter {

    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        // The pattern match both checks the type and binds remnant; any other dummy skips every
        // branch.
        if (dummy instanceof Ancient_Remnant_Entity remnant) {
            // Each name is matched with exact, case-sensitive equals, so "Attack" falls through to
            // the default adapter; each alias group leads to exactly one state.
            if ("attack".equals(skillMethodName) || "bite".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.rightbiteAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("stomp".equals(skillMethodName) || "left_stomp".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.leftstompAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("right_stomp".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.rightstompAnimationState.start(remnant.tickCount);
                return true;
            }

            // double_stomp starts only the left double stomp state.
            if ("double_stomp".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.leftDoubleStompAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("roar".equals(skillMethodName) || "sandstorm".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.sandstormroarAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("phase_roar".equals(skillMethodName) || "phase".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.phaseroarAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("charge".equals(skillMethodName) || "dash".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.chargeAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("charge_prepare".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.chargeprepareAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("charge_stun".equals(skillMethodName) || "stun".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.chargestunAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("tail_swing".equals(skillMethodName) || "tail".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.tailswingAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("ground_tail".equals(skillMethodName) || "tail_hit".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.groundtailAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("three_tail_hit".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.threetailhitAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("monolith".equals(skillMethodName) || "monolith_summon".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.monolithAnimationState.start(remnant.tickCount);
                return true;
            }

            if ("awaken".equals(skillMethodName) || "wake".equals(skillMethodName)) {
                stopAllAnimations(remnant);
                remnant.awakenAnimationState.start(remnant.tickCount);
                return true;
            }
        }
        // Reached for unmatched names and non-remnant dummies; its result is returned unchanged.
        return DefaultEntityAdapter.INSTANCE.triggerAction(villager, dummy, skillMethodName);
    }

    /**
     * Stops all seventeen states, including idle, sleep and the right double stomp, which no skill
     * here starts, so a newly started state never overlaps an older one.
     */
    private void stopAllAnimations(Ancient_Remnant_Entity remnant) {
        remnant.idleAnimationState.stop();
        remnant.sandstormroarAnimationState.stop();
        remnant.phaseroarAnimationState.stop();
        remnant.sleepAnimationState.stop();
        remnant.awakenAnimationState.stop();
        remnant.threetailhitAnimationState.stop();
        remnant.rightstompAnimationState.stop();
        remnant.leftstompAnimationState.stop();
        remnant.rightDoubleStompAnimationState.stop();
        remnant.leftDoubleStompAnimationState.stop();
        remnant.rightbiteAnimationState.stop();
        remnant.chargeprepareAnimationState.stop();
        remnant.chargeAnimationState.stop();
        remnant.chargestunAnimationState.stop();
        remnant.groundtailAnimationState.stop();
        remnant.tailswingAnimationState.stop();
        remnant.monolithAnimationState.stop();
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        // 每帧同步 Millénaire AI 攻击动作状态
        DefaultEntityAdapter.INSTANCE.onTick(villager, dummy);
        // The default tick runs first for every dummy type; the remnant-specific work below runs
        // only for Ancient_Remnant_Entity.
        if (dummy instanceof Ancient_Remnant_Entity remnant) {
            // A new swing restarts the bite when its swingTime reaches 1; on other swinging ticks
            // the bite starts only when it is not already started, so a bite in progress is not
            // restarted on each tick; unlike triggerAction, other states are not stopped first.
            if (villager.swingTime == 1 || (villager.swinging && !remnant.rightbiteAnimationState.isStarted())) {
                remnant.rightbiteAnimationState.start(remnant.tickCount);
            }

            // The dummy's own tick runs once per onTick call, after any state change above.
            remnant.tick();
        }
    }
}
