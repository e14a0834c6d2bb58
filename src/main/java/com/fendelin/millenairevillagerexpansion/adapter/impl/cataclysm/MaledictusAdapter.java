/*
 * Drives a Maledictus_Entity dummy for a MillVillager through the entity's AnimationState fields
 * rather than a single animation id. triggerAction picks one state from a skill name, clears every
 * listed state with stopAllAnimations, then starts the chosen one at the dummy's tickCount. After
 * that call only the new state is running among those listed. onTick runs the default adapter,
 * starts the swing state when the villager swings, and ticks the dummy. Unmatched names and other
 * entity types go to DefaultEntityAdapter.INSTANCE.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public class MaledictusAdapter implements IEntityAdapter {

    /**
     * Every branch keeps the same order, stopping all states and then starting one, and returns
     * true. Starting without the stop would leave an earlier state running alongside the new one.
     * Names are exact and case-sensitive, so "flying_shot" gets flyingshotAnimationState while
     * "shot" gets shotAnimationState, and a null name matches nothing.
     */
    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        if (dummy instanceof Maledictus_Entity maledictus) {
            if ("attack".equals(skillMethodName) || "swing".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                // start is passed tickCount, so the state's timing restarts from the dummy's
                // current tick.
                maledictus.swingAnimationState.start(maledictus.tickCount);
                return true;
            } else if ("shot".equals(skillMethodName) || "shoot".equals(skillMethodName) || "arrow".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.shotAnimationState.start(maledictus.tickCount);
                return true;
            } else if ("flying_shot".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.flyingshotAnimationState.start(maledictus.tickCount);
                return true;
            } else if ("mass_effect".equals(skillMethodName) || "gravity".equals(skillMethodName) || "burst".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.masseffectAnimationState.start(maledictus.tickCount);
                return true;
            } else if ("flying_smash".equals(skillMethodName) || "air_smash".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                // Only the first-numbered state of each family is started here. For example,
                // flyingsmash1 is started but never flyingsmash2, dash1 but never dash2 or dash3,
                // and grab_start but never grab_loop or grab_success.
                maledictus.flyingsmash1AnimationState.start(maledictus.tickCount);
                return true;
            } else if ("dash".equals(skillMethodName) || "rush".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.dash1AnimationState.start(maledictus.tickCount);
                return true;
            } else if ("spin".equals(skillMethodName) || "spin_slash".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.spinslashesAnimationState.start(maledictus.tickCount);
                return true;
            } else if ("combo".equals(skillMethodName) || "combo_attack".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.combofirstAnimationState.start(maledictus.tickCount);
                return true;
            } else if ("uppercut".equals(skillMethodName) || "upward_slash".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.uppercutrightAnimationState.start(maledictus.tickCount);
                return true;
            } else if ("radagon".equals(skillMethodName) || "hammer_smash".equals(skillMethodName) || "ultimate".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.radagonAnimationState.start(maledictus.tickCount);
                return true;
            } else if ("halberd_swing".equals(skillMethodName) || "halberd".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.halberdswingAnimationState.start(maledictus.tickCount);
                return true;
            } else if ("flying_halberd_smash".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.flyinghalberdsmash1AnimationState.start(maledictus.tickCount);
                return true;
            } else if ("grab".equals(skillMethodName) || "catch".equals(skillMethodName)) {
                stopAllAnimations(maledictus);
                maledictus.grab_startAnimationState.start(maledictus.tickCount);
                return true;
            }
        }
        return DefaultEntityAdapter.INSTANCE.triggerAction(villager, dummy, skillMethodName);
    }

    /**
     * Stops each listed state, including idle, the fall states and the later stages that
     * triggerAction never starts itself. This clears whatever the dummy was playing before a new
     * state begins. A state missing from this list would keep running next to the one started
     * afterwards.
     */
    private void stopAllAnimations(Maledictus_Entity maledictus) {
        maledictus.idleAnimationState.stop();
        maledictus.swingAnimationState.stop();
        maledictus.shotAnimationState.stop();
        maledictus.flyingshotAnimationState.stop();
        maledictus.fallloopAnimationState.stop();
        maledictus.falllendAnimationState.stop();
        maledictus.masseffectAnimationState.stop();
        maledictus.flyingsmash1AnimationState.stop();
        maledictus.flyingsmash2AnimationState.stop();
        maledictus.BackstepAnimationState.stop();
        maledictus.BackstepRushAnimationState.stop();
        maledictus.BackstepRushNobackstepAnimationState.stop();
        maledictus.dash1AnimationState.stop();
        maledictus.dash1NobackstepAnmationState.stop();
        maledictus.dash2AnmationState.stop();
        maledictus.dash2NobackstepAnmationState.stop();
        maledictus.dash3AnimationState.stop();
        maledictus.spinslashesAnimationState.stop();
        maledictus.combofirstAnimationState.stop();
        maledictus.combofirstendAnimationState.stop();
        maledictus.combosecondAnimationState.stop();
        maledictus.uppercutleftAnimationState.stop();
        maledictus.uppercutrightAnimationState.stop();
        maledictus.flyinghalberdsmash1AnimationState.stop();
        maledictus.flyinghalberdsmash2AnimationState.stop();
        maledictus.radagonAnimationState.stop();
        maledictus.halberdswingAnimationState.stop();
        maledictus.grab_startAnimationState.stop();
        maledictus.grab_loopAnimationState.stop();
        maledictus.grab_failAnimationState.stop();
        maledictus.grab_successAnimationState.stop();
        maledictus.grab_success_loopAnimationState.stop();
        maledictus.grab_success_endAnimationState.stop();
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        // Default handling runs before the swing check and the entity tick.
        DefaultEntityAdapter.INSTANCE.onTick(villager, dummy);
        if (dummy instanceof Maledictus_Entity maledictus) {
            // Mirror the villager's swing as the basic attack animation
            if (villager.swingTime == 1 || (villager.swinging && !maledictus.swingAnimationState.isStarted())) {
                // A new swing restarts the state when its swingTime reaches 1, as SWING_START does
                // for JSON adapters; the isStarted test keeps start from being called on the other
                // ticks of one swing, which would reset its timing each tick. Unlike in
                // triggerAction, no other state is stopped first.
                maledictus.swingAnimationState.start(maledictus.tickCount);
            }
            // Ticks the dummy once per onTick call, so the started states keep advancing.
            maledictus.tick();
        }
    }
}
