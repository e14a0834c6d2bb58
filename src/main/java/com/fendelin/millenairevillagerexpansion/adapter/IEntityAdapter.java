/*
 * Contract that every adapter implements. triggerAction starts a named skill on the dummy entity
 * and reports whether it started. onTick keeps the dummy in step with its villager each tick.
 */
package com.fendelin.millenairevillagerexpansion.adapter;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public interface IEntityAdapter {

    /**
     * Routes an action to the dummy entity's method or animation.
     * Returns true if an action (or animation) is initiated successfully.
     */
    boolean triggerAction(MillVillager villager, LivingEntity dummyEntity, String skillMethodName);

    /**
     * Called every tick to synchronize the dummy entity's state with the villager.
     */
    void onTick(MillVillager villager, LivingEntity dummyEntity);

}
