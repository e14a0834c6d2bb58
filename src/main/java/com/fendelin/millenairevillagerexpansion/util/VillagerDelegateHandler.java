/*
 * Keeps a MillVillager and its disguise (dummy) entity in step. On the server it picks the
 * disguise type and NBT, and copies the attack damage and knockback resistance base values of the
 * disguise type. On the client, tickClientDummy runs once per tick. It copies position, rotation,
 * walk animation, health, hurt flash and death state from the villager to the dummy, then runs the
 * entity adapter. Health mirroring is shared by both paths.
 */
package com.fendelin.millenairevillagerexpansion.util;

import com.fendelin.millenairevillagerexpansion.adapter.EntityAdapterRegistry;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.api.MillVillagerAppearanceAPI;
import com.fendelin.millenairevillagerexpansion.mapping.VillagerIdentityKey;
import com.fendelin.millenairevillagerexpansion.mapping.VillagerMappingRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

import org.apache.logging.log4j.LogManager;
import org.millenaire.culture.VillagerType;
import org.millenaire.entity.MillVillager;

/**
 * 代理处理器 (Delegate Handler)
 *
 * <p>负责对村民代理实体中的属性、坐标、生存特征、外观选择和适配器 Tick 进行统一同步。</p>
 */
public class VillagerDelegateHandler {

    /**
     * 根据内部实体类型的默认属性，同步村民的攻击力与击退抗性
     */
    public static void syncAttributesFromType(MillVillager villager, EntityType<?> innerEntityType) {
        if (villager == null || innerEntityType == null) return;

        // 同步基础默认属性 (例如苦力怕较低攻击力与击退抗性等互异特性)
        if (DefaultAttributes.hasSupplier(innerEntityType)) {
            AttributeSupplier supplier = DefaultAttributes.getSupplier(innerEntityType);
            if (supplier.hasAttribute(Attributes.ATTACK_DAMAGE) && villager.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
                villager.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(supplier.getBaseValue(Attributes.ATTACK_DAMAGE));
            }
            if (supplier.hasAttribute(Attributes.KNOCKBACK_RESISTANCE) && villager.getAttribute(Attributes.KNOCKBACK_RESISTANCE) != null) {
                villager.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(supplier.getBaseValue(Attributes.KNOCKBACK_RESISTANCE));
            }
        }
    }

    /**
     * 同步代理实体镜像血量 (Dummy Mirror Health Sync)
     *
     * <p>使代理实体的最大生命值和当前生命值跟随村民。</p>
     */
    public static void syncDummyMirrorHealth(MillVillager villager, LivingEntity dummy) {
        if (villager == null || dummy == null) return;
        
        AttributeInstance dummyMaxAttr = dummy.getAttribute(Attributes.MAX_HEALTH);
        if (dummyMaxAttr != null) {
            // Max health is raised first because setHealth clamps to the current maximum; a
            // villager at 40/40 would otherwise leave a dummy with max 20 at 20 health.
            dummyMaxAttr.setBaseValue(villager.getMaxHealth());
        }
        dummy.setHealth(villager.getHealth());
    }

    /**
     * 客户端代理实体 Tick 及动画驱动 (Client-side Delegate Ticker)
     *
     * <p>在客户端本地使代理实体跟随村民完成位置、朝向、行走动画、受击、死亡状态的同步，
     * 并驱动对应实体适配器的 Tick。</p>
     */
    public static void tickClientDummy(MillVillager villager, LivingEntity dummy, EntityType<?> innerEntityType) {
        if (villager == null || dummy == null || dummy.isRemoved()) return;

        // 0. 更新上一帧位置与朝向缓存
        dummy.xo = dummy.getX();
        dummy.yo = dummy.getY();
        dummy.zo = dummy.getZ();
        dummy.xRotO = dummy.getXRot();
        dummy.yRotO = dummy.getYRot();
        dummy.yHeadRotO = dummy.yHeadRot;
        dummy.yBodyRotO = dummy.yBodyRot;

        // 1. 同步基础位移、方向与头部
        dummy.setPos(villager.getX(), villager.getY(), villager.getZ());
        dummy.setXRot(villager.getXRot());
        dummy.setYRot(villager.getYRot());
        dummy.yHeadRot = villager.yHeadRot;
        dummy.yBodyRot = villager.yBodyRot;
        // Copying tickCount keeps the dummy's tick-based animations in phase with the villager.
        dummy.tickCount = villager.tickCount;

        // 2. 同步行走动画步幅与插值
        dummy.walkAnimation.setSpeed(villager.walkAnimation.speed());
        dummy.walkAnimation.update(villager.walkAnimation.speed(), 0.4F);

        // 3. 同步镜像血量
        // The dummy's dying state is read before the mirror, which brings its health to 0 along with
        // the villager's and would otherwise keep die() below from ever running.
        boolean dummyWasDying = dummy.isDeadOrDying();
        syncDummyMirrorHealth(villager, dummy);

        // 4. 同步原生受击变红效果
        if (villager.hurtTime > 0 && dummy.hurtTime == 0) {
            // Event 2 fires only when the villager has started a hurt and the dummy has not, so
            // each hit starts the red flash once instead of every tick.
            dummy.handleEntityEvent((byte) 2);
        }
        dummy.hurtTime = villager.hurtTime;
        dummy.hurtDuration = villager.hurtDuration;

        // Any one of the three signals counts as dying, so a villager at zero health starts the
        // death animation before its deathTime advances.
        boolean isVillagerDying = villager.deathTime > 0 || villager.getHealth() <= 0.0F || villager.isDeadOrDying();

        if (isVillagerDying) {
            // 5.1 同步原版死亡判定触发与动画
            if (!dummyWasDying) {
                // When no last damage source is recorded, a generic source stands in so die()
                // always gets a non-null argument.
                DamageSource damageSource = villager.getLastDamageSource() != null ? villager.getLastDamageSource() : villager.damageSources().generic();
                try {
                    dummy.die(damageSource);
                } catch (Throwable t) {
                    // Failures are logged and the tick continues, so position syncing and the
                    // adapter still run.
                    LogManager.getLogger().error("[Millénaire Expansion] 客户端 Dummy 实体 die() 触发异常：{}", dummy.getType(), t);
                }
            }
            
            // 5.2 驱动原版死亡计时与死亡动画
            if (!dummy.isRemoved()) {
                // baseTick is run only while dying, to advance the dummy's own death timer and
                // animation without moving it.
                dummy.baseTick();
            }
        } else {
            // 5.3 若村民未处于死亡状态，清零 deathTime，确保下次 die() 能正常触发动画
            dummy.deathTime = 0;
        }

        // 6. 驱动适配器的客户端 Tick
        if (innerEntityType != null) {
            IEntityAdapter adapter = EntityAdapterRegistry.getAdapter(innerEntityType);
            if (adapter != null) {
                try {
                    // Exceptions from an adapter are logged rather than thrown, so one failing
                    // adapter doesn't stop the villager's client tick.
                    adapter.onTick(villager, dummy);
                } catch (Throwable e) {
                    LogManager.getLogger().error("[Millénaire Expansion] 执行实体适配器 [{}] 时发生异常：", innerEntityType, e);
                }
            }
        }
    }

    /**
     * 选择并应用村民外观
     *
     * <p>仅在服务端执行：优先使用 API 中为该村民设置的外观覆写；
     * 否则按村民类型全名从映射注册表中选择模型，并写入实体 ID 与 NBT。</p>
     *
     * @param container 实体
     * @param vType 村民类型
     */
    public static void parseAndApplyVillagerTags(IContainerVillager container, VillagerType vType) {
        // Only containers that are MillVillager instances are handled, because the level and
        // identity lookups need a MillVillager.
        if (container == null || vType == null || !(container instanceof MillVillager villager)) return;
        
        // 客户端不执行选择，避免与服务端结果不一致
        if (villager.level().isClientSide()) return;

        // 尝试 API 外层直接覆写获取
        if (villager.level() instanceof ServerLevel serverLevel) {
            VillagerIdentityKey identityKey = VillagerIdentityKey.fromVillager(villager);
            if (identityKey != null) {
                MillVillagerAppearanceAPI.OverrideAppearance override = MillVillagerAppearanceAPI.get(serverLevel).getOverride(identityKey);
                if (override != null) {
                    // An API override replaces both the entity id and the NBT, and the return
                    // skips the mapping registry entirely.
                    container.setInnerEntityId(override.entityType());
                    container.setInnerNbt(override.nbt());
                    return;
                }
            }
        }

        // 传递村民类型全名，例如 "millenaire:byzantine_man"
        String fullVillagerId = vType.id().toString();
        
        // 通过映射注册表选择模型
        VillagerMappingRegistry.SelectedModelResult result = VillagerMappingRegistry.selectModelForVillager(villager, fullVillagerId);
        
        if (result != null) {
            // An empty entity type or NBT from the registry keeps the container's current value
            // instead of clearing it.
            if (result.entityType() != null && !result.entityType().isEmpty()) {
                container.setInnerEntityId(result.entityType());
            }
            if (result.nbt() != null && !result.nbt().isEmpty()) {
                // The registry's tag is copied so later edits on this villager don't change the
                // shared mapping result.
                container.setInnerNbt(result.nbt().copy());
            }
        }
    }
}
