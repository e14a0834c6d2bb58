/*
 * Stand-in base for the Cataclysm bosses animated through the Lionfish API: tick plays the current
 * animation and goes back to NO_ANIMATION when it ends. Each boss declares getAnimation and
 * setAnimation itself, over the state kept here, because the mod's JSON adapter looks setAnimation
 * up on the boss's own class.
 */
package com.github.L_Ender.cataclysm.entity.AnimationMonster;

import com.github.L_Ender.lionfishapi.server.animation.Animation;
import com.github.L_Ender.lionfishapi.server.animation.IAnimatedEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class LionfishBoss extends Mob implements IAnimatedEntity {
    protected Animation animation = NO_ANIMATION;
    protected int animationTick;

    protected LionfishBoss(EntityType<? extends LionfishBoss> type, Level level) {
        super(type, level);
    }

    public int getAnimationTick() {
        return animationTick;
    }

    @Override
    public void tick() {
        super.tick();
        if (getAnimation() != NO_ANIMATION && ++animationTick >= getAnimation().getDuration()) {
            setAnimation(NO_ANIMATION);
        }
    }
}
