/*
 * Maps a villager's state onto a dummy entity using an EntityAdapterConfig instead of
 * entity-specific code. Each onTick call first applies the timeline overrides, once per dummy. It
 * then either plays the death sequence while the villager is dying, or fires the swing action and
 * decrements the configured fields. triggerAction looks up named skills in the config. Every
 * action goes through executeActionWithTimeline, which hands it to the inherited timed-action
 * helpers. The deferred performRawAction then applies it by reflection and may deal damage on the
 * server. Two static weak-keyed sets track per-dummy state, shared by all instances.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl;

import com.fendelin.millenairevillagerexpansion.adapter.EntityAdapterConfig;
import com.fendelin.millenairevillagerexpansion.util.AnimationTimelineExtractor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;

import org.apache.logging.log4j.LogManager;
import org.millenaire.entity.MillVillager;

public class JsonConfiguredEntityAdapter extends AbstractEntityAdapter {

    /**
     * Read on every tick and trigger; swing_action, death_action, skills and tick_decrements may
     * each be null, and each is checked before use.
     */
    private final EntityAdapterConfig config;

    // 防重复执行的集合：记录已执行死亡动作和完成时间线初始化的影子实体
    private static final Set<LivingEntity> EXECUTED_DEATH_DUMMIES = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Both sets are static and weak-keyed, so a dummy marked by one adapter instance counts as
     * marked for every instance, and its entry goes away once the dummy is otherwise unreachable.
     */
    private static final Set<LivingEntity> INITIALIZED_TIMELINE_DUMMIES = Collections.newSetFromMap(new WeakHashMap<>());

    public JsonConfiguredEntityAdapter(EntityAdapterConfig config) {
        this.config = config;
    }

    /**
     * 辅助方法：懒加载执行时间线探测与覆盖
     */
    private void ensureTimelineInitialized(LivingEntity dummy) {
        // Null dummies are ignored, and the set check makes the work run at most once per dummy.
        if (dummy == null || INITIALIZED_TIMELINE_DUMMIES.contains(dummy))
            return;
        // The dummy is marked before any extraction runs, so if an override fails or throws, it is
        // not retried on the next tick.
        INITIALIZED_TIMELINE_DUMMIES.add(dummy);

        // 1. 分析并覆盖 swing 时间线
        if (config.swing_action != null) {
            AnimationTimelineExtractor.tryExtractAndOverride(dummy, "swing", config.swing_action);
        }

        // 2. 分析并覆盖 death 时间线
        if (config.death_action != null) {
            AnimationTimelineExtractor.tryExtractAndOverride(dummy, "death", config.death_action);
        }

        // 3. 分析并覆盖所有 skills 时间线
        if (config.skills != null) {
            // Skill keys are also the timeline names passed to the extractor.
            config.skills.forEach((skillName, actionConfig) -> {
                AnimationTimelineExtractor.tryExtractAndOverride(dummy, skillName, actionConfig);
            });
        }
    }

    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String skillMethodName) {
        // A null dummy or a blank skill name goes straight to the inherited handling and skips
        // timeline setup.
        if (dummy == null || skillMethodName == null || skillMethodName.isEmpty()) {
            return super.triggerAction(villager, dummy, skillMethodName);
        }

        // 触发前懒加载初始化一遍时间轴
        ensureTimelineInitialized(dummy);

        // Only names present as keys in skills are handled here; for example, "slam" when skills
        // holds only "stomp" falls through to the superclass.
        if (config.skills != null && config.skills.containsKey(skillMethodName)) {
            EntityAdapterConfig.ActionConfig action = config.skills.get(skillMethodName);
            // The result says whether the action was scheduled; it is false when the lock is held
            // or the action has no type.
            return executeActionWithTimeline(villager, dummy, action);
        }

        return super.triggerAction(villager, dummy, skillMethodName);
    }

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        // The inherited tick runs first, even when villager or dummy is null.
        super.onTick(villager, dummy);
        if (villager == null || dummy == null)
            return;

        // 每帧确保时间线已完成探测和覆盖（懒加载仅执行一次）
        ensureTimelineInitialized(dummy);

        // Health at or below zero counts as dying even while isDeadOrDying is still false.
        boolean isVillagerDying = villager.isDeadOrDying() || villager.getHealth() <= 0.0F;
        if (isVillagerDying) {
            // The entity event is sent only on the first dying tick, while deathTime is still 0.
            if (dummy.deathTime == 0) {
                dummy.handleEntityEvent((byte) 3);
            }

            // deathTime rises by one per tick and stops at 20: the first tick sends the event and
            // sets it to 1, the twentieth sets it to 20, and later ticks leave it there.
            if (dummy.deathTime < 20) {
                dummy.deathTime++;
            }

            // Health is forced to zero on every dying tick.
            dummy.setHealth(0.0F);

            // The set limits death_action to one run per dying spell; if the lock rejects it, the
            // dummy is still marked and the action is not retried.
            if (config.death_action != null && !EXECUTED_DEATH_DUMMIES.contains(dummy)) {
                EXECUTED_DEATH_DUMMIES.add(dummy);
                executeActionWithTimeline(villager, dummy, config.death_action);
            }
            // While dying, no swing actions or field decrements run.
            return;
        }

        // Any living tick re-arms death_action for this dummy.
        EXECUTED_DEATH_DUMMIES.remove(dummy);

        if (config.swing_action != null) {
            boolean shouldTrigger = false;
            // SWING_START fires only on the swinging tick where swingTime equals 1. SWINGING fires
            // on every tick with a swing, and only isAnimationLocked holds back the repeats. Any
            // other or null condition never fires.
            if ("SWING_START".equalsIgnoreCase(config.swing_action.condition)) {
                shouldTrigger = villager.swinging && villager.swingTime == 1;
            } else if ("SWINGING".equalsIgnoreCase(config.swing_action.condition)) {
                shouldTrigger = villager.swinging || villager.swingTime > 0;
            }

            if (shouldTrigger) {
                executeActionWithTimeline(villager, dummy, config.swing_action);
            }
        }

        // Each listed field name goes to the inherited decrementIntField once per living tick.
        if (config.tick_decrements != null) {
            for (String fieldName : config.tick_decrements) {
                decrementIntField(dummy, fieldName);
            }
        }
    }

    private boolean executeActionWithTimeline(MillVillager villager, LivingEntity dummy,
            EntityAdapterConfig.ActionConfig action) {
        // Returns true once the action is handed to startTimedAction, not when it runs; a null
        // action, a missing type or a held lock gives false.
        if (action == null || action.type == null)
            return false;
        if (isAnimationLocked(dummy))
            return false;

        // performRawAction is deferred as the callback, with the configured windup and recovery
        // tick counts.
        startTimedAction(dummy, action.windup_ticks, action.recovery_ticks, () -> {
            performRawAction(villager, dummy, action);
        });
        return true;
    }

    private void performRawAction(MillVillager villager, LivingEntity dummy, EntityAdapterConfig.ActionConfig action) {
        try {
            // The type match is case-insensitive through toUpperCase; an unknown type does nothing
            // here, but the damage step below still runs.
            switch (action.type.toUpperCase()) {
                case "LIONFISH_ANIMATION":
                case "ANIMATION":
                    // animation_name is preferred and field_name is the fallback; the field is
                    // read as static, and setAnimation is looked up with the field's own declared
                    // type as its parameter.
                    String animFieldName = action.animation_name != null ? action.animation_name : action.field_name;
                    if (animFieldName != null) {
                        Field animField = getReflectedField(dummy.getClass(), animFieldName);
                        if (animField != null) {
                            Object animObj = animField.get(null);
                            Method setAnimMethod = getReflectedMethod(dummy.getClass(), "setAnimation",
                                    animField.getType());
                            if (setAnimMethod != null) {
                                setAnimMethod.invoke(dummy, animObj);
                            }
                        }
                    }
                    break;

                case "ENTITY_EVENT":
                    // event_id is narrowed to a byte, so only its low eight bits reach the entity.
                    dummy.handleEntityEvent((byte) action.event_id);
                    break;

                case "FIELD_SET":
                    Field field = getReflectedField(dummy.getClass(), action.field_name);
                    if (field != null) {
                        // The field must hold an int; value is written into it on the dummy.
                        field.setInt(dummy, action.value);
                    }
                    break;

                case "ANIMATION_STATE":
                    Field animStateField = getReflectedField(dummy.getClass(), action.field_name);
                    if (animStateField != null) {
                        // The state is started with the villager's tickCount, not the dummy's;
                        // fields that are not AnimationState are ignored.
                        Object stateObj = animStateField.get(dummy);
                        if (stateObj instanceof AnimationState state) {
                            state.start(villager.tickCount);
                        }
                    }
                    break;

                case "METHOD":
                    if (action.method_name != null) {
                        // Overloads are tried in order: int with value, then boolean with
                        // arg_boolean, then no arguments; the first one found is invoked.
                        Method targetMethod = getReflectedMethod(dummy.getClass(), action.method_name, int.class);
                        if (targetMethod != null) {
                            targetMethod.invoke(dummy, action.value);
                        } else {
                            targetMethod = getReflectedMethod(dummy.getClass(), action.method_name, boolean.class);
                            if (targetMethod != null) {
                                targetMethod.invoke(dummy, action.arg_boolean);
                            } else {
                                targetMethod = getReflectedMethod(dummy.getClass(), action.method_name);
                                if (targetMethod != null) {
                                    targetMethod.invoke(dummy);
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (Throwable e) {
            // Any reflection or invocation failure is logged with the action type and swallowed,
            // so the damage below still applies.
            LogManager.getLogger().error("[Millénaire Expansion] 执行 JSON 动作配置 [{}] 时发生异常：", action.type, e);
        }

        // Damage is dealt only on the server side, and only when deal_damage is set.
        if (!villager.level().isClientSide && action.deal_damage) {
            performDamageLogic(villager, action);
        }
    }

    private void performDamageLogic(MillVillager villager, EntityAdapterConfig.ActionConfig action) {
        AttributeInstance attackAttr = villager.getAttribute(Attributes.ATTACK_DAMAGE);
        // Without an attack damage attribute the base is 2.0; for example, a base of 4.0 with
        // damage_multiplier 1.5 gives 6.0.
        double baseDamage = attackAttr != null ? attackAttr.getValue() : 2.0;
        float finalDamage = (float) (baseDamage * action.damage_multiplier);

        // A positive attack_range hits every living entity in the villager's box grown by that
        // range, skipping the villager itself and its allies.
        if (action.attack_range > 0) {
            AABB area = villager.getBoundingBox().inflate(action.attack_range);
            List<LivingEntity> targets = villager.level().getEntitiesOfClass(LivingEntity.class, area);
            for (LivingEntity target : targets) {
                if (target != villager && !villager.isAlliedTo(target)) {
                    target.hurt(villager.damageSources().mobAttack(villager), finalDamage);
                }
            }
        } else {
            LivingEntity target = villager.getTarget();
            // Otherwise only the current target is hit, and only if it is alive and within squared
            // distance 16, which is 4 blocks.
            if (target != null && target.isAlive() && villager.distanceToSqr(target) <= 16.0) {
                target.hurt(villager.damageSources().mobAttack(villager), finalDamage);
            }
        }
    }
}
