/*
 * Drives a Scylla_Entity dummy for a MillVillager through its AnimationState fields. triggerAction
 * maps a skill name to one state, clears all listed states with stopAllAnimations, and starts the
 * chosen one at the dummy's tickCount. onTick runs the default adapter, starts the cross swing
 * when the villager swings, and ticks the dummy. Unlisted names and other entity types fall
 * through to DefaultEntityAdapter.INSTANCE.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public class ScyllaAdapter implements IEntityAdapter {
    
    /**
     * Each branch stops every listed state before starting its own, so one call never leaves two
     * of them running, and then returns true. Matching is exact and case-sensitive: "double_swing"
     * gives DoubleSwing while "swing" gives CrossSwing, and a null name matches nothing. Here
     * "grab" means GrabSmash and "jump" means ChainJump1.
     */
    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        if (dummy instanceof Scylla_Entity scylla) {
            if ("attack".equals(skillMethodName) || "swing".equals(skillMethodName) || "cross_swing".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                // "attack" plays the same CrossSwingAnimationState that onTick starts for a
                // villager swing, so a named attack and a plain swing look alike.
                scylla.CrossSwingAnimationState.start(scylla.tickCount);
                return true;
            } else if ("double_swing".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.DoubleSwingAnimationState.start(scylla.tickCount);
                return true;
            } else if ("smash".equals(skillMethodName) || "swing_smash".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.SwingSmashAnimationState.start(scylla.tickCount);
                return true;
            } else if ("spin".equals(skillMethodName) || "spin_attack".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.spinAnimationState.start(scylla.tickCount);
                return true;
            } else if ("wave".equals(skillMethodName) || "water_wave".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.waveAnimationState.start(scylla.tickCount);
                return true;
            } else if ("water_spear".equals(skillMethodName) || "spear".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.WaterSpearAnimationState.start(scylla.tickCount);
                return true;
            } else if ("lightning_spear".equals(skillMethodName) || "thunder_spear".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.LightningSpearAnimationState.start(scylla.tickCount);
                return true;
            } else if ("lightning_explosion".equals(skillMethodName) || "explosion".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.lightningexplosionAnimationState.start(scylla.tickCount);
                return true;
            } else if ("anchor_shot".equals(skillMethodName) || "anchor".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.AnchorShotAnimationState.start(scylla.tickCount);
                return true;
            } else if ("anchor_pull".equals(skillMethodName) || "pull".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.AnchorShotPullAnimationState.start(scylla.tickCount);
                return true;
            } else if ("chain_jump".equals(skillMethodName) || "jump".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                // Only ChainJump1 is started; ChainJump2 and ChainJump3 are stopped in
                // stopAllAnimations but never started here. The same holds for Enchant1 versus
                // Enchant2 and CrossSwing versus CrossSwing2.
                scylla.ChainJump1AnimationState.start(scylla.tickCount);
                return true;
            } else if ("electric_whip".equals(skillMethodName) || "whip".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.ElectricWhipAnimationState.start(scylla.tickCount);
                return true;
            } else if ("whip_and_spear".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.WhipAndSpearAnimationState.start(scylla.tickCount);
                return true;
            } else if ("summon_snake".equals(skillMethodName) || "snake".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.SummonSnakeAnimationState.start(scylla.tickCount);
                return true;
            } else if ("grab_smash".equals(skillMethodName) || "grab".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.GrabSmashAnimationState.start(scylla.tickCount);
                return true;
            } else if ("parry".equals(skillMethodName) || "block".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.ParryAnimationState.start(scylla.tickCount);
                return true;
            } else if ("backstep".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.backstepanimationState.start(scylla.tickCount);
                return true;
            } else if ("enchant".equals(skillMethodName) || "buff".equals(skillMethodName)) {
                stopAllAnimations(scylla);
                scylla.Enchant1AnimationState.start(scylla.tickCount);
                return true;
            }
        }
        // Reached for unknown names and for a null or non-Scylla dummy, and returns the default
        // adapter's result as is.
        return DefaultEntityAdapter.INSTANCE.triggerAction(villager, dummy, skillMethodName);
    }

    /**
     * Stops each listed state, including ones this class never starts, such as idle, the spawn
     * states, Smash and AnchorExplosion. This clears whatever the dummy was showing before a new
     * state begins. A state missing from this list would keep running alongside the newly started
     * one.
     */
    private void stopAllAnimations(Scylla_Entity scylla) {
        scylla.idleAnimationState.stop();
        scylla.CrossSwingAnimationState.stop();
        scylla.CrossSwing2AnimationState.stop();
        scylla.DoubleSwingAnimationState.stop();
        scylla.SwingSmashAnimationState.stop();
        scylla.SmashAnimationState.stop();
        scylla.backstepanimationState.stop();
        scylla.spinAnimationState.stop();
        scylla.waveAnimationState.stop();
        scylla.lightningexplosionAnimationState.stop();
        scylla.WaterSpearAnimationState.stop();
        scylla.LightningSpearAnimationState.stop();
        scylla.AnchorShotAnimationState.stop();
        scylla.AnchorShotPullAnimationState.stop();
        scylla.AnchorExplosionAnimationState.stop();
        scylla.ChainJump1AnimationState.stop();
        scylla.ChainJump2AnimationState.stop();
        scylla.ChainJump3AnimationState.stop();
        scylla.ParryAnimationState.stop();
        scylla.Enchant1AnimationState.stop();
        scylla.Enchant2AnimationState.stop();
        scylla.ElectricWhipAnimationState.stop();
        scylla.WhipAndSpearAnimationState.stop();
        scylla.SpawnIdleAnimationState.stop();
        scylla.SpawnAnimationState.stop();
        scylla.SummonSnakeAnimationState.stop();
        scylla.GrabSmashAnimationState.stop();
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        // Default per-tick handling runs before the swing check and the entity tick, as in the
        // other adapters.
        DefaultEntityAdapter.INSTANCE.onTick(villager, dummy);
        if (dummy instanceof Scylla_Entity scylla) {
            // Mirror the villager's swing as the basic attack animation
            if (villager.swingTime == 1 || (villager.swinging && !scylla.CrossSwingAnimationState.isStarted())) {
                // A new swing restarts the state when its swingTime reaches 1; the isStarted test
                // keeps start from running on the other ticks of a swing, which would restart its
                // timing every tick. Unlike in triggerAction, other states are not stopped here.
                scylla.CrossSwingAnimationState.start(scylla.tickCount);
            }
            // Ticks the dummy once per call, so the started states keep advancing.
            scylla.tick();
        }
    }
}
