/*
 * Stand-in for L_Ender's Cataclysm boss Netherite_Monstrosity_Entity: its attack state (0 = idle),
 * which goes back to idle once an attack has played (ATTACK_TICKS).
 */
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Netherite_Monstrosity_Entity extends Mob {
    public static final int ATTACK_TICKS = 40;

    private int attackState;
    private int attackTicks;

    public Netherite_Monstrosity_Entity(EntityType<? extends Netherite_Monstrosity_Entity> type, Level level) {
        super(type, level);
    }

    public int getAttackState() {
        return attackState;
    }

    public void setAttackState(int attackState) {
        this.attackState = attackState;
        this.attackTicks = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (attackState != 0 && ++attackTicks >= ATTACK_TICKS) {
            setAttackState(0);
        }
    }
}
