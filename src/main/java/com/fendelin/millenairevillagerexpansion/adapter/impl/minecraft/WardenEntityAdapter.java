/*
 * Drives a vanilla Warden paired with a MillVillager so its animations follow the villager. Named
 * actions start the matching animation states. Each tick sets the anger entity data from whether
 * the villager has a target, fires entity event 61 on a timer, steps the heart animation fields by
 * reflection, and starts or stops the attack animation from the villager's swing state. The
 * reflection handles are resolved once in the static initializer and stay null on failure, and
 * every use checks for null first.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.minecraft;

import com.fendelin.millenairevillagerexpansion.adapter.impl.AbstractEntityAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.warden.Warden;

import org.millenaire.entity.MillVillager;

public class WardenEntityAdapter extends AbstractEntityAdapter {

    // 反射字段缓存 
    private static Field HEART_ANIMATION_FIELD = null;
    /**
     * Null when lookup fails; the heart animation step below is then skipped entirely.
     */
    private static Field HEART_ANIMATION_O_FIELD = null;
    /**
     * Null when no accessor is found; anger sync is then skipped.
     */
    private static EntityDataAccessor<Integer> CLIENT_ANGER_LEVEL_ACCESSOR = null;

    static {
        // Any failure aborts the rest of the block; if heartAnimation is not found, the accessor
        // search never runs and both features stay off.
        try {
            // 反射获取 Private 字段 heartAnimation
            HEART_ANIMATION_FIELD = Warden.class.getDeclaredField("heartAnimation");
            HEART_ANIMATION_FIELD.setAccessible(true);

            HEART_ANIMATION_O_FIELD = Warden.class.getDeclaredField("heartAnimationO");
            HEART_ANIMATION_O_FIELD.setAccessible(true);

            // 反射查找 ANGER_LEVEL accessor
            for (Field field : Warden.class.getDeclaredFields()) {
                // Takes the first static EntityDataAccessor in the order getDeclaredFields returns
                // them; the cast to Integer is unchecked, so the value type is not verified here.
                if (Modifier.isStatic(field.getModifiers()) && EntityDataAccessor.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    Object val = field.get(null);
                    if (val instanceof EntityDataAccessor<?> accessor) {
                        // 取第一个静态 EntityDataAccessor 作为愤怒等级
                        CLIENT_ANGER_LEVEL_ACCESSOR = (EntityDataAccessor<Integer>) accessor;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // 忽略反射初始化错误
        }
    }

    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        // All animation states start from the villager's tickCount rather than the warden's, so
        // they share the villager's timeline.
        if (dummy instanceof Warden warden) {
            // 按动作名启动对应动画
            if ("sonic_boom".equals(skillMethodName)) {
                warden.setPose(Pose.ROARING);
                warden.sonicBoomAnimationState.start(villager.tickCount);
                // Returning true marks the action as handled; unknown names and non-Warden dummies
                // fall through to the base adapter.
                return true;
            }
            if ("roar".equals(skillMethodName)) {
                warden.setPose(Pose.ROARING);
                warden.roarAnimationState.start(villager.tickCount);
                return true;
            }
            if ("sniff".equals(skillMethodName)) {
                warden.sniffAnimationState.start(villager.tickCount);
                return true;
            }
            // 手动触发攻击动画
            if ("attack".equals(skillMethodName)) {
                warden.attackAnimationState.start(villager.tickCount);
                return true;
            }
        }
        return super.triggerAction(villager, dummy, skillMethodName);
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        super.onTick(villager, dummy);

        if (dummy instanceof Warden warden) {

            // --- 1. 生气等级同步 ---
            boolean hasTarget = villager.getTarget() != null;
            if (CLIENT_ANGER_LEVEL_ACCESSOR != null) {
                // Written every tick: 150 while the villager has a target, 0 otherwise.
                warden.getEntityData().set(CLIENT_ANGER_LEVEL_ACCESSOR, hasTarget ? 150 : 0);
            }

            // --- 2. 有目标时每 10 tick 触发实体事件 61 ---
            if (hasTarget && villager.tickCount % 10 == 0) {
                // Fires on ticks that are multiples of 10, such as 20 and 30, only while a target
                // exists.
                warden.handleEntityEvent((byte) 61);
            }

            // --- 3. 心跳动画逻辑 ---
            // 使用反射强制驱动原版心跳动画
            try {
                if (HEART_ANIMATION_FIELD != null && HEART_ANIMATION_O_FIELD != null) {
                    int currentHeart = HEART_ANIMATION_FIELD.getInt(warden);
                    // The previous value is copied into the O field before the current one
                    // changes, giving the two values one tick apart.
                    HEART_ANIMATION_O_FIELD.setInt(warden, currentHeart);

                    // Example with a target: at tick 20 the heart is set to 10, counts down to 1
                    // by tick 29, and resets at tick 30. Without a target it resets every 40 ticks
                    // and sits at 0 for about 30 ticks between beats.
                    int heartBeatInterval = hasTarget ? 10 : 40;
                    if (villager.tickCount % heartBeatInterval == 0) {
                        HEART_ANIMATION_FIELD.setInt(warden, 10);
                    } else if (currentHeart > 0) {
                        HEART_ANIMATION_FIELD.setInt(warden, currentHeart - 1);
                    }
                }
            } catch (Throwable e) {
                // 忽略反射错误
            }

            // --- 4. Attack Animation ---
            if (villager.swinging || villager.swingTime > 0) {
                // 监听到挥手，启动动画
                warden.attackAnimationState.startIfStopped(villager.tickCount);
            } else {
                // 未挥手时停止攻击动画
                if (villager.swingTime == 0) {
                    // startIfStopped above keeps a running attack animation from restarting every
                    // swing tick; it stops only when swingTime is exactly 0 and the villager is
                    // not swinging.
                    warden.attackAnimationState.stop();
                }
            }
        }
    }
}
