/*
 * Controls a Netherite_Monstrosity_Entity dummy for a MillVillager by setting its integer attack
 * state. triggerAction maps groups of skill names to fixed state values. onTick sets value 3 when
 * the villager swings while the dummy is in state 0, then ticks the dummy. Other entity types and
 * unlisted names go to DefaultEntityAdapter.INSTANCE.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity.Netherite_Monstrosity_Entity;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public class NetheriteMonstrosityAdapter implements IEntityAdapter {

    /**
     * Names are matched exactly, and each group sets one value and returns true; for example,
     * "smash" gives 3 and "flare_shot" gives 10. A null name matches nothing and falls through to
     * the default adapter.
     */
    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        if (dummy instanceof Netherite_Monstrosity_Entity monstrosity) {
            if ("attack".equals(skillMethodName) || "slam".equals(skillMethodName) || "smash".equals(skillMethodName)) {
                monstrosity.setAttackState(3);
                return true;
            } else if ("shoot".equals(skillMethodName) || "lava".equals(skillMethodName) || "fire".equals(skillMethodName)) {
                monstrosity.setAttackState(6);
                return true;
            } else if ("flare".equals(skillMethodName) || "flare_shot".equals(skillMethodName)) {
                monstrosity.setAttackState(10);
                return true;
            } else if ("defend".equals(skillMethodName) || "overpower".equals(skillMethodName)) {
                monstrosity.setAttackState(9);
                return true;
            } else if ("charge".equals(skillMethodName) || "shoulder_check".equals(skillMethodName)) {
                monstrosity.setAttackState(8);
                return true;
            } else if ("drain".equals(skillMethodName) || "heal".equals(skillMethodName)) {
                monstrosity.setAttackState(7);
                return true;
            } else if ("phase".equals(skillMethodName) || "roar".equals(skillMethodName)) {
                monstrosity.setAttackState(4);
                return true;
            }
        }
        return DefaultEntityAdapter.INSTANCE.triggerAction(villager, dummy, skillMethodName);
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        DefaultEntityAdapter.INSTANCE.onTick(villager, dummy);
        if (dummy instanceof Netherite_Monstrosity_Entity monstrosity) {
            // Attack state 0 means idle; mirror the villager's swing as the basic slam
            if ((villager.swinging || villager.swingTime == 1) && monstrosity.getAttackState() == 0) {
                // This is the same value that "attack" sets in triggerAction. The state-0 test
                // keeps a swing from overwriting any other state already set.
                monstrosity.setAttackState(3);
            }
            // Ticked on every call, after any state change above, so the new state is already set
            // when this tick runs.
            monstrosity.tick();
        }
    }
}
