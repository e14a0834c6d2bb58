/*
 * Plays The Harbinger's animations on a dummy entity for named skills and villager swings.
 * triggerAction maps each alias group to one setAnimation call and sends any other name or dummy
 * type to DefaultEntityAdapter. onTick runs the default tick, starts the missile fire animation on
 * a swing when nothing is playing, then advances the dummy's tick.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.lionfishapi.server.animation.IAnimatedEntity;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public class HarbingerAdapter implements IEntityAdapter {

    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        if (dummy instanceof The_Harbinger_Entity harbinger) {
            // Names are compared exactly and case-sensitively; "attack" shares the missile fire
            // animation that swings use in onTick.
            if ("attack".equals(skillMethodName) || "missile".equals(skillMethodName) || "fire".equals(skillMethodName)) {
                harbinger.setAnimation(The_Harbinger_Entity.MISSILE_FIRE_ANIAMATION);
                return true;
            }

            if ("fast_missile".equals(skillMethodName) || "rapid_fire".equals(skillMethodName)) {
                harbinger.setAnimation(The_Harbinger_Entity.MISSILE_FIRE_FAST_ANIAMATION);
                return true;
            }

            if ("death_laser".equals(skillMethodName) || "laser".equals(skillMethodName) || "beam".equals(skillMethodName)) {
                harbinger.setAnimation(The_Harbinger_Entity.DEATHLASER_ANIMATION);
                return true;
            }

            if ("charge".equals(skillMethodName) || "dash".equals(skillMethodName) || "ram".equals(skillMethodName)) {
                harbinger.setAnimation(The_Harbinger_Entity.CHARGE_ANIMATION);
                return true;
            }

            if ("launch".equals(skillMethodName) || "mine".equals(skillMethodName) || "drop_bomb".equals(skillMethodName)) {
                harbinger.setAnimation(The_Harbinger_Entity.LAUNCH_ANIAMATION);
                return true;
            }

            if ("stun".equals(skillMethodName) || "stunned".equals(skillMethodName) || "overload".equals(skillMethodName)) {
                harbinger.setAnimation(The_Harbinger_Entity.STUN_ANIAMATION);
                return true;
            }
        }
        // Reached for unmatched names and non-Harbinger dummies; the result is returned unchanged.
        return DefaultEntityAdapter.INSTANCE.triggerAction(villager, dummy, skillMethodName);
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        // 同步 Millénaire AI 攻击动作状态
        DefaultEntityAdapter.INSTANCE.onTick(villager, dummy);
        if (dummy instanceof The_Harbinger_Entity harbinger) {
            // Guarded by NO_ANIMATION, so a swing never cuts off a running skill animation.
            if ((villager.swinging || villager.swingTime == 1) && harbinger.getAnimation() == IAnimatedEntity.NO_ANIMATION) {
                harbinger.setAnimation(The_Harbinger_Entity.MISSILE_FIRE_ANIAMATION);
            }
            // Called on every onTick for a Harbinger dummy, after any animation change above.
            harbinger.tick();
        }
    }
}
