/*
 * Fallback adapter that the registry returns for entity types with no adapter of their own. A
 * single shared instance is created during class initialization. It adds a visible swing when no
 * skill can be started, and it logs rather than throws errors from the base tick.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl;

import net.minecraft.world.entity.LivingEntity;

import org.millenaire.entity.MillVillager;

public class DefaultEntityAdapter extends AbstractEntityAdapter {

    private static DefaultEntityAdapter instance;

    public static synchronized DefaultEntityAdapter getInstance() {
        if (instance == null) {
            instance = new DefaultEntityAdapter();
        }
        return instance;
    }

    /**
     * The same object that getInstance returns; the registry hands this out for unregistered
     * types.
     */
    public static final DefaultEntityAdapter INSTANCE = getInstance();

    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummyEntity, String skillMethodName) {
        // When neither reflective route works, the code below swings the main hand of both the
        // villager and the dummy so some motion still shows. It still returns false because no
        // skill started.
        if (super.triggerAction(villager, dummyEntity, skillMethodName)) {
            return true;
        }

        // 默认的空动作兜底回退：挥动主臂进行默认模拟
        if (villager != null) {
            villager.swing(net.minecraft.world.InteractionHand.MAIN_HAND, true);
        }
        if (dummyEntity != null) {
            dummyEntity.swing(net.minecraft.world.InteractionHand.MAIN_HAND, true);
        }

        return false;
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummyEntity) {
        if (villager == null || dummyEntity == null) return;
        // Errors from the base tick are logged here instead of propagating, so one failing dummy
        // does not interrupt the caller's tick.
        try {
            super.onTick(villager, dummyEntity);
        } catch (Throwable e) {
            org.apache.logging.log4j.LogManager.getLogger().error("[Millénaire Expansion] DefaultEntityAdapter 执行 super.onTick 发生异常：", e);
        }
    }
}
