/*
 * Shared base for adapters that drive a dummy entity through reflection. onTick copies health,
 * held items, sleep pose, aggression and swing state from the villager to the dummy. It then
 * counts down the dummy's windup and action-lock timers that startTimedAction sets, running the
 * deferred impact callback on the tick the windup reaches zero. triggerAction refuses while the
 * dummy is locked, then tries a no-argument method named after the skill, then an AnimationState
 * field named after it. Reflected members are cached in static maps shared by all adapters.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl;

import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

import org.millenaire.entity.MillVillager;

public abstract class AbstractEntityAdapter implements IEntityAdapter {
    /**
     * Keys are "ClassName#member". An empty Optional records a failed lookup so it is not retried,
     * since ConcurrentHashMap cannot hold null values.
     */
    protected static final Map<String, Optional<Field>> FIELD_CACHE = new ConcurrentHashMap<>();
    protected static final Map<String, Optional<Method>> METHOD_CACHE = new ConcurrentHashMap<>();

    @Override
    public void onTick(MillVillager villager, LivingEntity dummyEntity) {
        if (villager == null || dummyEntity == null) return;

        // 1. Core Statistics Mapping (HP & Equipped Items / 生命值比例和装备同步)
        syncBaseData(villager, dummyEntity);

        // Example: startTimedAction(dummy, 5, 10, cb) sets windup to 5 and lock to 15. On the fifth
        // following tick the windup reaches 0 and cb runs, with the lock at 10. The lock then
        // clears ten ticks later.
        ActionTimers timers = timersOf(dummyEntity);
        if (timers.windupTicks > 0) {
            timers.windupTicks--;
            if (timers.windupTicks == 0 && timers.pendingImpactAction != null) {
                try {
                    timers.pendingImpactAction.run();
                } catch (Throwable e) {
                    org.apache.logging.log4j.LogManager.getLogger().error("[Millénaire Expansion] 执行实体前摇冲击点回调函数发生异常：", e);
                } finally {
                    // The callback is cleared in finally, so one that throws still runs only once.
                    timers.pendingImpactAction = null;
                }
            }
        }

        // The lock covers windup plus recovery, and triggerAction rejects new skills while it is
        // positive.
        if (timers.actionLockTicks > 0) {
            timers.actionLockTicks--;
        }
    }

    /**
     * These timers belong to one dummy, so villagers sharing the same adapter object each count
     * down their own. The keys are weak, so a dropped dummy's timers go with it.
     */
    private static class ActionTimers {
        private int actionLockTicks = 0;
        private int windupTicks = 0;
        private Runnable pendingImpactAction = null;
    }

    private final Map<LivingEntity, ActionTimers> actionTimers = new WeakHashMap<>();

    private ActionTimers timersOf(LivingEntity dummyEntity) {
        return actionTimers.computeIfAbsent(dummyEntity, dummy -> new ActionTimers());
    }

    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummyEntity, String skillMethodName) {
        if (villager == null || dummyEntity == null || skillMethodName == null || skillMethodName.isEmpty()) {
            return false;
        }

        // While the lock is active no reflective call is attempted at all.
        if (this.isAnimationLocked(dummyEntity)) {
            return false;
        }

        // 1. Attempt method call on Dummy Entity (如有公开/私有的骨骼动画调用方法)
        // The method lookup wants an exact name with no parameters, declared on the dummy's own
        // runtime class.
        if (tryInvokeMethod(dummyEntity, skillMethodName)) return true;

        // 2. Attempt internal AnimationState field trigger
        // For a skill named "roar", this looks for a field named roarAnimationState. False means
        // neither route started a skill; neither path starts a timer by itself.
        return tryTriggerAnimationState(villager, dummyEntity, skillMethodName + "AnimationState");
    }

    /**
     * Maps equipment, health ratios and pose/animation state from the Millenaire Villager to the Dummy Entity.
     */
    protected void syncBaseData(MillVillager villager, LivingEntity dummyEntity) {
        // Health Ratios Sync
        float maxHp = villager.getMaxHealth();
        // Health is copied as a ratio. A villager at 10 of 20 HP sets a dummy with max 300 to 150.
        // A villager with zero max health counts as full.
        float percent = maxHp > 0.0f ? (villager.getHealth() / maxHp) : 1.0f;
        float dummyMaxHp = dummyEntity.getMaxHealth();
        if (dummyMaxHp > 0.0f) {
            dummyEntity.setHealth(dummyMaxHp * percent);
        }

        // Mirroring typical weapon item stacks
        ItemStack mainHand = villager.getMainHandItem();
        ItemStack offHand = villager.getOffhandItem();
        // Null stacks become EMPTY, so both hand slots are overwritten on every tick.
        dummyEntity.setItemSlot(EquipmentSlot.MAINHAND, mainHand != null ? mainHand : ItemStack.EMPTY);
        dummyEntity.setItemSlot(EquipmentSlot.OFFHAND, offHand != null ? offHand : ItemStack.EMPTY);

        // Dynamic Sleeping Sync (睡眠状态同步)
        if (villager.isSleeping() || villager.isVillagerSleeping()) {
            // The sleeping position comes from the villager, or its current block if it has none.
            // Waking resets the pose to STANDING only once. Otherwise the sleeping position is
            // cleared each tick.
            dummyEntity.setPose(Pose.SLEEPING);
            dummyEntity.setSleepingPos(villager.getSleepingPos().orElse(villager.blockPosition()));
        } else if (dummyEntity.getPose() == Pose.SLEEPING) {
            dummyEntity.setPose(Pose.STANDING);
            dummyEntity.clearSleepingPos();
        } else {
            dummyEntity.clearSleepingPos();
        }

        // Dynamic Attack Aggressive Sync (攻击警备状态同步)
        boolean isAttacking = villager.swingTime > 0 || villager.isAggressive() || (villager.getTarget() != null && villager.distanceToSqr(villager.getTarget()) < 16.0);
        // The villager counts as attacking while swinging, while flagged aggressive, or with a
        // target closer than 4 blocks (squared distance 16). Only Mob dummies have an aggressive
        // flag to set.
        if (dummyEntity instanceof net.minecraft.world.entity.Mob mob) {
            mob.setAggressive(isAttacking);
        }

        // Basic Swing and Attack Animation Synchronization (实现攻击动作关键帧同步)
        dummyEntity.swinging = villager.swinging;
        // Copying both the current and the previous attack progress lets the dummy's swing
        // interpolate the same way as the villager's.
        dummyEntity.swingingArm = villager.swingingArm;
        dummyEntity.attackAnim = villager.attackAnim;
        dummyEntity.oAttackAnim = villager.oAttackAnim;
    }

    /**
     * Action lock mechanism (windup + recovery); the impact callback runs when the windup ends.
     * 动作锁定机制（前摇 + 后摇），前摇结束时执行冲击回调。
     */
    protected void startTimedAction(LivingEntity dummyEntity, int windupTicks, int recoveryTicks, Runnable onImpact) {
        // Negative values clamp to 0. With zero windup the callback runs immediately and only the
        // recovery ticks lock. A new call replaces any pending callback that has not run yet.
        ActionTimers timers = timersOf(dummyEntity);
        timers.windupTicks = Math.max(0, windupTicks);
        timers.actionLockTicks = timers.windupTicks + Math.max(0, recoveryTicks);
        timers.pendingImpactAction = onImpact;

        if (timers.windupTicks == 0 && timers.pendingImpactAction != null) {
            try {
                timers.pendingImpactAction.run();
            } catch (Throwable e) {
                org.apache.logging.log4j.LogManager.getLogger().error("[Millénaire Expansion] 执行瞬发动作回调发生异常：", e);
            } finally {
                timers.pendingImpactAction = null;
            }
        }
    }

    /**
     * Lets callers check whether a new action on this dummy would be refused.
     */
    public boolean isAnimationLocked(LivingEntity dummyEntity) {
        return timersOf(dummyEntity).actionLockTicks > 0;
    }

    /**
     * The field must be declared on the dummy's exact class. A field holding anything other than
     * an AnimationState counts as failure. The animation starts at the villager's tick count, not
     * the dummy's.
     */
    protected boolean tryTriggerAnimationState(MillVillager villager, LivingEntity dummyEntity, String fieldName) {
        Field field = getReflectedField(dummyEntity.getClass(), fieldName);
        if (field != null) {
            try {
                Object stateObj = field.get(dummyEntity);
                if (stateObj instanceof AnimationState state) {
                    // Start animation with villager's local tick count as context
                    state.start(villager.tickCount);
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        return false;
    }

    protected boolean tryInvokeMethod(LivingEntity dummyEntity, String methodName) {
        Method method = getReflectedMethod(dummyEntity.getClass(), methodName);
        if (method != null) {
            try {
                // Any exception is swallowed and reported as failure, including one thrown by the
                // invoked method itself.
                method.invoke(dummyEntity);
                return true;
            } catch (Throwable ignored) {}
        }
        return false;
    }

    /**
     * Safely ticks down countdown integer fields using Reflection caches.
     */
    protected void decrementIntField(LivingEntity dummyEntity, String fieldName) {
        // Only positive values are lowered, so the counter stops at 0. A missing or non-int field
        // leaves the dummy unchanged.
        Field field = getReflectedField(dummyEntity.getClass(), fieldName);
        if (field != null) {
            try {
                int val = field.getInt(dummyEntity);
                if (val > 0) {
                    field.setInt(dummyEntity, val - 1);
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * getDeclaredField ignores superclass fields, so the name must be declared on the runtime
     * class itself. The result, found or not, is cached per class and name.
     */
    protected Field getReflectedField(Class<?> clazz, String fieldName) {
        String key = clazz.getName() + "#" + fieldName;
        return FIELD_CACHE.computeIfAbsent(key, k -> {
            try {
                Field f = clazz.getDeclaredField(fieldName);
                f.setAccessible(true);
                return Optional.of(f);
            } catch (Throwable e) {
                return Optional.empty();
            }
        }).orElse(null);
    }

    protected Method getReflectedMethod(Class<?> clazz, String methodName, Class<?>... paramTypes) {
        // Parameter type names are added to the key, for example "Foo#attack:int", so overloads
        // get separate cache entries.
        StringBuilder keyBuilder = new StringBuilder(clazz.getName()).append("#").append(methodName);
        for (Class<?> p : paramTypes) {
            keyBuilder.append(":").append(p.getName());
        }
        String key = keyBuilder.toString();
        return METHOD_CACHE.computeIfAbsent(key, k -> {
            try {
                Method m = clazz.getDeclaredMethod(methodName, paramTypes);
                m.setAccessible(true);
                return Optional.of(m);
            } catch (Throwable e) {
                return Optional.empty();
            }
        }).orElse(null);
    }

}
