/*
 * Stand-in for the Lionfish API's IAnimatedEntity: an entity playing one Animation at a time.
 */
package com.github.L_Ender.lionfishapi.server.animation;

public interface IAnimatedEntity {
    Animation NO_ANIMATION = Animation.create(0);

    Animation getAnimation();

    void setAnimation(Animation animation);
}
