/*
 * Works out how many ticks an attack animation spends before its hit (windup) and after it
 * (recovery), for actions whose config gives neither value. tryExtractAndOverride tries three
 * reflective sources in order: a static animation object with getDuration(), a GeckoLib or
 * AzureLib animation cache, and a vanilla AnimationState field. The first source that returns a
 * timeline wins. Each tier catches every Throwable and returns null, so a missing class, method or
 * field only passes control to the next tier. The result is written into the same ActionConfig
 * object and no other state is kept.
 */
package com.fendelin.millenairevillagerexpansion.util;

import com.fendelin.millenairevillagerexpansion.adapter.EntityAdapterConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.LivingEntity;

/**
 * 动画时间线自动提取器
 *
 * <p>当实体适配器未配置 windup_ticks/recovery_ticks 时，
 * 通过反射尝试从实体动画上下文中提取攻击动画的帧数时间线。</p>
 *
 * <p>支持的动画上下文：</p>
 * <ul>
 *   <li>Lionfish — 动画对象，通过 getDuration() 获取总帧数</li>
 *   <li>GeckoLib GeoEntity — 通过 AnimatableInstanceCache 获取动画缓存中的 length()</li>
 *   <li>Vanilla AnimationState — 通过字段名反射，按经验值估算</li>
 * </ul>
 */
public class AnimationTimelineExtractor {

    /**
     * 尝试从实体动画系统中提取前摇/后摇 ticks，提取成功时写回动作配置
     *
     * @param dummy      示例实体
     * @param actionKey  动作 key
     * @param action     动作配置（可为 null）
     */
    public static void tryExtractAndOverride(LivingEntity dummy, String actionKey, EntityAdapterConfig.ActionConfig action) {
        // A null action can't be written back, so nothing is tried.
        if (dummy == null || action == null) return;

        // 如果 JSON 里已经明确配置了，就不需要任何提取。直接跳过。
        if (action.windup_ticks > 0 || action.recovery_ticks > 0) return;

        // 第一级：Lionfish 动画字段反射
        int[] timeline = tryExtractFromLionfish(dummy, actionKey, action);

        // 第二级：GeckoLib GeoEntity 动画缓存
        if (timeline == null) {
            timeline = tryExtractFromGeckoLib(dummy, actionKey, action);
        }

        // 第三级：Vanilla AnimationState + 经验值估算
        if (timeline == null) {
            timeline = tryExtractFromVanillaAnimation(dummy, actionKey, action);
        }

        // Config is written only when some tier produced at least one positive tick count;
        // otherwise both fields keep their values, and the extraction runs again on every later
        // call.
        if (timeline != null && (timeline[0] > 0 || timeline[1] > 0)) {
            action.windup_ticks = timeline[0];
            action.recovery_ticks = timeline[1];
        }
    }

    // ── Lionfish 动画字段反射 ──────────────────────────────

    /**
     * 尝试通过反射从 Lionfish 动画对象中获取时间线。
     *
     * <p>按字段名取得动画对象，通过 getDuration() 获取总帧数，
     * 再按总帧数的 35% 估算前摇，其余作为后摇。</p>
     */
    private static int[] tryExtractFromLionfish(LivingEntity dummy, String actionKey, EntityAdapterConfig.ActionConfig action) {
        try {
            // animation_name takes precedence over field_name; unlike the GeckoLib tier, this tier
            // never falls back to actionKey.
            String animFieldName = action.animation_name != null ? action.animation_name : action.field_name;
            if (animFieldName == null) return null;

            // 遍历类层次结构寻找动画字段
            Field animField = getDeclaredFieldRecursive(dummy.getClass(), animFieldName);
            if (animField == null) return null;
            animField.setAccessible(true);

            // With a null receiver, only a static field yields a value; an instance field throws,
            // and the catch below turns that into null.
            Object animObj = animField.get(null); // 按静态字段读取
            if (animObj == null) return null;

            // 尝试获取 duration（支持 Number 类型）
            Method getDurationMethod = animObj.getClass().getMethod("getDuration");
            Object durationObj = getDurationMethod.invoke(animObj);
            if (!(durationObj instanceof Number numDuration)) return null;
            // Any Number is accepted and truncated to int, so a fractional duration such as 20.9
            // becomes 20.
            int totalTicks = numDuration.intValue();

            // 35% 经验估算
            int windup = Math.max(1, (int) Math.round(totalTicks * 0.35));
            int recovery = Math.max(0, totalTicks - windup);
            return new int[]{windup, recovery};

        } catch (Throwable e) {
            // Any reflective failure, such as a missing getDuration, an access error or a null
            // receiver, makes this tier return null.
            return null;
        }
    }

    // ── GeckoLib GeoEntity 动画缓存 ────────────────────────────────

    /**
     * 尝试通过 GeckoLib (AzureLib) 的 GeoEntity 接口获取动画长度。
     *
     * <p>通过 {@code getAnimatableInstanceCache()} 方法，
     * 从动画缓存中获取动画对象的 length() 属性。</p>
     */
    private static int[] tryExtractFromGeckoLib(LivingEntity dummy, String actionKey, EntityAdapterConfig.ActionConfig action) {
        try {
            // 通过反射检测是否实现了 GeoEntity 接口（避免硬依赖）
            // 尝试两种包名以兼容 GeckoLib 和 AzureLib
            Class<?> geoEntityClass = null;
            try {
                // Both interface names are looked up at runtime, so the class loads whether or not
                // either animation library is present.
                geoEntityClass = Class.forName("software.bernie.geckolib.animatable.GeoEntity");
            } catch (ClassNotFoundException e) {
                try {
                    geoEntityClass = Class.forName("mod.azure.azurelib.animatable.GeoEntity");
                } catch (ClassNotFoundException e2) {
                    return null; // 都找不到则说明没有 GeoEntity 接口
                }
            }

            // Only entities that implement the loaded GeoEntity interface are read.
            if (geoEntityClass == null || !geoEntityClass.isInstance(dummy)) {
                return null;
            }

            // getAnimatableInstanceCache()
            Method getCacheMethod = geoEntityClass.getMethod("getAnimatableInstanceCache");
            Object cache = getCacheMethod.invoke(dummy);
            if (cache == null) return null;

            // 动画名称：优先用 action.animation_name，其次 field_name，最后 actionKey
            String animName = action.animation_name != null ? action.animation_name
                    : action.field_name != null ? action.field_name
                    : actionKey;

            // cache.getManagerForId(dummy.getId()) -> AnimatableManager
            Method getManagerMethod = cache.getClass().getMethod("getManagerForId", long.class);
            // The entity's int id is widened to long to match the getManagerForId(long) signature
            // looked up above.
            Object manager = getManagerMethod.invoke(cache, (long) dummy.getId());
            if (manager == null) return null;

            // manager.getAnimation(animName)
            Method getAnimationMethod = manager.getClass().getMethod("getAnimation", String.class);
            Object animation = getAnimationMethod.invoke(manager, animName);
            if (animation == null) return null;

            // animation.length() -> 秒
            Method lengthMethod = animation.getClass().getMethod("length");
            Object lengthObj = lengthMethod.invoke(animation);
            if (!(lengthObj instanceof Number numLength)) return null;

            double lengthInSeconds = numLength.doubleValue();
            // length() is in seconds, and the game runs at 20 ticks per second; for example, 1.25
            // s gives 25 ticks.
            int totalTicks = (int) Math.round(lengthInSeconds * 20);

            // 尝试从动画关键帧中提取攻击触发点
            int windup = extractKeyframeWindup(animation, totalTicks);
            // A keyframe windup can exceed totalTicks, so recovery is clamped at 0 instead of
            // going negative.
            int recovery = Math.max(0, totalTicks - windup);

            return new int[]{windup, recovery};

        } catch (Throwable e) {
            return null;
        }
    }

    // ── Vanilla AnimationState + 经验值 ──────────────────────────

    /**
     * 尝试通过字段名从 vanilla AnimationState 字段中获取动画信息。
     *
     * <p>Vanilla AnimationState 不暴露动画时长，但可以通过字段存在性
     * 确认动画存在，然后使用合理的默认值。</p>
     */
    private static int[] tryExtractFromVanillaAnimation(LivingEntity dummy, String actionKey, EntityAdapterConfig.ActionConfig action) {
        // 检查是否已有 AnimationState 字段（说明动画已注册）
        String fieldName = action.field_name != null ? action.field_name : actionKey + "AnimationState";
        // When field_name is absent the name is built from actionKey; for example, "attack" looks
        // up "attackAnimationState".
        try {
            Field field = getDeclaredFieldRecursive(dummy.getClass(), fieldName);
            if (field == null) return null;
            field.setAccessible(true);
            // This is an instance field, read from the dummy itself.
            Object val = field.get(dummy);
            // The field's state is never used. Its type only confirms that the animation exists
            // before the fixed estimate is returned.
            if (!(val instanceof AnimationState)) return null;
        } catch (Throwable e) {
            return null;
        }

        // 常规攻击经验值：windup ≈ 7 ticks (0.35s), total ≈ 20 ticks (1.0s)
        return new int[]{7, 13};
    }

    // ── 辅助方法 ───────────────────────────────────────────────────

    /**
     * 尝试从 GeckoLib Animation 对象中提取 windup 时间。
     *
     * <p>读取 Keyframes() 返回的 Map，取其中最小的正数时间 key（秒）换算为 ticks。
     * 如果找不到，退到 35% 经验值。</p>
     */
    private static int extractKeyframeWindup(Object animation, int totalTicks) {
        try {
            // The reflective method name is matched exactly, including the capital K.
            Method getKeyframesMethod = animation.getClass().getMethod("Keyframes");
            Object keyframes = getKeyframesMethod.invoke(animation);
            if (keyframes instanceof Map<?, ?> map && !map.isEmpty()) {
                // 查找最早的正数时间点
                double minTime = Double.MAX_VALUE;
                // Keys are taken as times in seconds. Non-numeric keys are ignored, and so is 0,
                // which is the animation start and not a hit point.
                for (Object key : map.keySet()) {
                    if (key instanceof Number num) {
                        double time = num.doubleValue();
                        if (time > 0 && time < minTime) {
                            minTime = time;
                        }
                    }
                }
                if (minTime < Double.MAX_VALUE) {
                    // Worked example: keys 0, 0.4 and 0.8 give minTime 0.4, and 0.4 × 20 = 8 ticks
                    // of windup.
                    return (int) Math.round(minTime * 20);
                }
            }
        } catch (Throwable ignored) {
            // 无法获取关键帧，使用经验值
        }
        // Reached when no positive numeric key exists or reflection fails; this uses the same 35%
        // estimate as the Lionfish tier, with a minimum of 1.
        return Math.max(1, (int) Math.round(totalTicks * 0.35));
    }

    private static Field getDeclaredFieldRecursive(Class<?> clazz, String fieldName) {
        Class<?> current = clazz;
        // Walks from the runtime class up through its superclasses, stopping before Object. A
        // field declared in a subclass shadows a superclass field of the same name.
        while (current != null && current != Object.class) {
            try {
                return current.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                current = current.getSuperclass();
            }
        }
        // Null means no class in the chain declares the name; callers treat that as "tier not
        // applicable".
        return null;
    }
}
