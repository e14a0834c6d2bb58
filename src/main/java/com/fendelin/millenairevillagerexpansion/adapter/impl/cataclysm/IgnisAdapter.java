/*
 * Plays Ignis_Entity animations on the dummy entity that accompanies a MillVillager. triggerAction
 * turns a skill name into one animation through setAnimation. onTick copies the villager's arm
 * swing onto the dummy and then ticks it. A dummy of any other type, or a skill name that is not
 * listed, goes to DefaultEntityAdapter.INSTANCE, so unmatched input keeps the default behaviour.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.lionfishapi.server.animation.IAnimatedEntity;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public class IgnisAdapter implements IEntityAdapter {

    /**
     * Each branch accepts a few aliases and returns true once its animation is set; for example,
     * "poke" and "strong_attack" both set POKE_ATTACK. Matching is exact and case-sensitive.
     * Because each literal is the receiver of equals, a null name matches nothing and falls
     * through instead of throwing.
     */
    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        if (dummy instanceof Ignis_Entity ignis) {
            if ("attack".equals(skillMethodName) || "swing".equals(skillMethodName) || "slash".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.SWING_ATTACK);
                return true;
            } else if ("heavy_attack".equals(skillMethodName) || "strong_attack".equals(skillMethodName) || "poke".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.POKE_ATTACK);
                return true;
            } else if ("shield_smash".equals(skillMethodName) || "shield_bash".equals(skillMethodName) || "bash".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.SHIELD_SMASH_ATTACK);
                return true;
            } else if ("uppercut".equals(skillMethodName) || "upward_slash".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.SWING_UPPERCUT);
                return true;
            } else if ("spin".equals(skillMethodName) || "spin_attack".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.SPIN_ATTACK);
                return true;
            } else if ("earthquake".equals(skillMethodName) || "earth_shudders".equals(skillMethodName) || "burst".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.EARTH_SHUDDERS_ATTACK);
                return true;
            } else if ("magic".equals(skillMethodName) || "magic_attack".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.MAGIC_ATTACK);
                return true;
            } else if ("combo".equals(skillMethodName) || "combo1".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.COMBO1);
                return true;
            } else if ("ultimate".equals(skillMethodName) || "nuke".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.ULTIMATE_ATTACK);
                return true;
            } else if ("phase2".equals(skillMethodName) || "phase_2".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.PHASE_2);
                return true;
            } else if ("phase3".equals(skillMethodName) || "phase_3".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.PHASE_3);
                return true;
            } else if ("break_shield".equals(skillMethodName) || "shield_break".equals(skillMethodName)) {
                ignis.setAnimation(Ignis_Entity.BREAK_THE_SHIELD);
                return true;
            }
        }
        // Reached both for unknown names and for a null or non-Ignis dummy, and the default
        // adapter's answer is returned unchanged.
        return DefaultEntityAdapter.INSTANCE.triggerAction(villager, dummy, skillMethodName);
    }

    /**
     * The default per-tick handling runs first, so whatever it does to the dummy is already
     * applied when the swing check and the entity tick run.
     */
    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        DefaultEntityAdapter.INSTANCE.onTick(villager, dummy);

        if (dummy instanceof Ignis_Entity ignis) {
            // Mirror the villager's swing as the basic attack animation when idle
            if ((villager.swinging || villager.swingTime == 1) && ignis.getAnimation() == IAnimatedEntity.NO_ANIMATION) {
                // The NO_ANIMATION test keeps a swing from cutting off a skill animation set by
                // triggerAction. Either swing flag on its own is enough to start the swing
                // animation.
                ignis.setAnimation(Ignis_Entity.SWING_ATTACK);
            }
            // Called on every onTick, whether or not a swing was mirrored, so the dummy advances
            // one entity tick per call and its current animation keeps progressing.
            ignis.tick();
        }
    }
}
