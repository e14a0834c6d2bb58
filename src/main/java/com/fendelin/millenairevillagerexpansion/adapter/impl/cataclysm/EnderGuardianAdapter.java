/*
 * Plays Ender Guardian animations on a dummy entity for named skills and for villager swings.
 * triggerAction turns each group of skill aliases into one setAnimation call. The helmetless flag
 * picks rage variants for stomp and uppercut. Every other name or dummy type goes to
 * DefaultEntityAdapter. onTick runs the default tick, starts the right attack on a swing when
 * nothing is playing, then advances the dummy's tick.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.lionfishapi.server.animation.IAnimatedEntity;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public class EnderGuardianAdapter implements IEntityAdapter {

    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        if (dummy instanceof Ender_Guardian_Entity guardian) {
            // Read once per call, but only the stomp and uppercut groups use it; for example,
            // "slam" on a helmetless guardian gives GUARDIAN_RAGE_STOMP, otherwise GUARDIAN_STOMP.
            boolean isRage = guardian.getIsHelmetless();

            if ("attack".equals(skillMethodName) || "punch".equals(skillMethodName) || "swing".equals(skillMethodName)) {
                // Skill triggers call setAnimation without checking the current animation; only
                // onTick checks for NO_ANIMATION first.
                guardian.setAnimation(Ender_Guardian_Entity.GUARDIAN_RIGHT_ATTACK);
                return true;
            }

            if ("heavy_attack".equals(skillMethodName) || "strong_attack".equals(skillMethodName)) {
                guardian.setAnimation(Ender_Guardian_Entity.GUARDIAN_LEFT_STRONG_ATTACK);
                return true;
            }

            if ("stomp".equals(skillMethodName) || "slam".equals(skillMethodName) || "smash".equals(skillMethodName)) {
                guardian.setAnimation(isRage ? Ender_Guardian_Entity.GUARDIAN_RAGE_STOMP : Ender_Guardian_Entity.GUARDIAN_STOMP);
                return true;
            }

            if ("uppercut".equals(skillMethodName) || "bullet".equals(skillMethodName)) {
                guardian.setAnimation(isRage ? Ender_Guardian_Entity.GUARDIAN_RAGE_UPPERCUT : Ender_Guardian_Entity.GUARDIAN_UPPERCUT_AND_BULLET);
                return true;
            }

            if ("blackhole".equals(skillMethodName) || "vortex".equals(skillMethodName)) {
                guardian.setAnimation(Ender_Guardian_Entity.GUARDIAN_BLACKHOLE);
                return true;
            }

            if ("rocket_punch".equals(skillMethodName) || "rocket".equals(skillMethodName)) {
                guardian.setAnimation(Ender_Guardian_Entity.GUARDIAN_ROCKETPUNCH);
                return true;
            }

            if ("air_strike".equals(skillMethodName) || "teleport_smash".equals(skillMethodName)) {
                guardian.setAnimation(Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE1);
                return true;
            }

            if ("hug".equals(skillMethodName) || "grab".equals(skillMethodName)) {
                guardian.setAnimation(Ender_Guardian_Entity.GUARDIAN_HUG_ME);
                return true;
            }

            if ("burst".equals(skillMethodName) || "explosion".equals(skillMethodName)) {
                guardian.setAnimation(Ender_Guardian_Entity.GUARDIAN_BURST_ATTACK);
                return true;
            }

            if ("mass_destruction".equals(skillMethodName) || "ultimate".equals(skillMethodName) || "nuke".equals(skillMethodName)) {
                guardian.setAnimation(Ender_Guardian_Entity.GUARDIAN_MASS_DESTRUCTION);
                return true;
            }
        }
        // Unmatched names and non-guardian dummies are delegated unchanged.
        return DefaultEntityAdapter.INSTANCE.triggerAction(villager, dummy, skillMethodName);
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        // 同步 Millénaire AI 攻击动作状态
        DefaultEntityAdapter.INSTANCE.onTick(villager, dummy);
        if (dummy instanceof Ender_Guardian_Entity guardian) {
            // The swing attack starts only when no animation is set, so it never overrides a skill
            // animation already set by triggerAction.
            if ((villager.swinging || villager.swingTime == 1) && guardian.getAnimation() == IAnimatedEntity.NO_ANIMATION) {
                guardian.setAnimation(Ender_Guardian_Entity.GUARDIAN_RIGHT_ATTACK);
            }
            // Runs on every onTick call for a guardian dummy, after any animation change above.
            guardian.tick();
        }
    }
}
