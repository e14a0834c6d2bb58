/*
 * Plays The_Leviathan_Entity animations on the dummy entity that accompanies a MillVillager.
 * triggerAction maps a skill name to a LEVIATHAN_* animation through setAnimation. onTick copies
 * the villager's arm swing onto the dummy as a bite and then ticks it. Other entity types and
 * unlisted names fall back to DefaultEntityAdapter.INSTANCE, which also runs first on every tick.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity;
import com.github.L_Ender.lionfishapi.server.animation.IAnimatedEntity;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public class LeviathanAdapter implements IEntityAdapter {

    /**
     * Names are matched exactly and case-sensitively; the branch whose aliases contain the name
     * sets its animation and returns true. Exact matching keeps similar names apart: "blast" gives
     * LEVIATHAN_ABYSS_BLAST while "blast_fire" gives LEVIATHAN_ABYSS_BLAST_FIRE. Likewise
     * "grab_bite" has its own branch and does not count as "grab". A null name matches nothing,
     * since each literal is the receiver of equals.
     */
    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        if (dummy instanceof The_Leviathan_Entity leviathan) {
            if ("attack".equals(skillMethodName) || "bite".equals(skillMethodName) || "melee".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_BITE);
                return true;
            } else if ("grab".equals(skillMethodName) || "catch".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_GRAB);
                return true;
            } else if ("grab_bite".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_GRAB_BITE);
                return true;
            } else if ("blast".equals(skillMethodName) || "abyss_blast".equals(skillMethodName) || "beam".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_ABYSS_BLAST);
                return true;
            } else if ("blast_fire".equals(skillMethodName) || "fire_beam".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_ABYSS_BLAST_FIRE);
                return true;
            } else if ("rush".equals(skillMethodName) || "dash".equals(skillMethodName) || "charge".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_RUSH);
                return true;
            } else if ("portal".equals(skillMethodName) || "portal_blast".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_ABYSS_BLAST_PORTAL);
                return true;
            } else if ("tail".equals(skillMethodName) || "tail_whip".equals(skillMethodName) || "tail_whips".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_TAIL_WHIPS);
                return true;
            } else if ("break_dimension".equals(skillMethodName) || "dimension".equals(skillMethodName) || "crack".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_BREAK_DIMENSION);
                return true;
            } else if ("mine".equals(skillMethodName) || "abyss_mine".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_MINE);
                return true;
            } else if ("tentacle_strike".equals(skillMethodName) || "tentacle".equals(skillMethodName)) {
                // Both "tentacle_strike" and "tentacle" always play
                // LEVIATHAN_TENTACLE_STRIKE_UPPER_R; no skill name selects a different strike.
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_TENTACLE_STRIKE_UPPER_R);
                return true;
            } else if ("tentacle_hold".equals(skillMethodName) || "hold".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_TENTACLE_HOLD);
                return true;
            } else if ("phase2".equals(skillMethodName) || "phase_2".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_PHASE2);
                return true;
            } else if ("stun".equals(skillMethodName) || "stunned".equals(skillMethodName)) {
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_STUN);
                return true;
            }
        }
        // Also reached for a null or non-Leviathan dummy, and the default adapter's result is
        // returned as is.
        return DefaultEntityAdapter.INSTANCE.triggerAction(villager, dummy, skillMethodName);
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        // Default handling runs first, so its changes to the dummy are in place before the swing
        // check and the entity tick.
        DefaultEntityAdapter.INSTANCE.onTick(villager, dummy);

        if (dummy instanceof The_Leviathan_Entity leviathan) {
            // Mirror the villager's swing as the basic attack animation when idle
            if ((villager.swinging || villager.swingTime == 1) && leviathan.getAnimation() == IAnimatedEntity.NO_ANIMATION) {
                // In triggerAction, "attack", "bite" and "melee" lead to this same LEVIATHAN_BITE.
                // The NO_ANIMATION test stops a swing from replacing a skill animation that is
                // already playing.
                leviathan.setAnimation(The_Leviathan_Entity.LEVIATHAN_BITE);
            }
            // Runs one entity tick per onTick call, whether or not a swing was mirrored, so the
            // current animation keeps advancing.
            leviathan.tick();
        }
    }
}
