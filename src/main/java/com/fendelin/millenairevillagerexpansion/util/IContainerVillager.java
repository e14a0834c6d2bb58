package com.fendelin.millenairevillagerexpansion.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;

/**
 * 容器村民接口 (Container Villager Contract)
 *
 * <p>该接口定义了 Millénaire 村民的代理模式：在村民内部维护一个影子实体实例（Delegate Entity）。</p>
 *
 * <p>可以通过设置 innerEntityId 和 innerNbt 来切换村民的外观，
 * 并通过 getDelegateEntity() 获取代理实体。</p>
 */
public interface IContainerVillager {

    /**
     * 获取代理实体 (Dummy/Delegate LivingEntity)
     *
     * @return 挂载于容器内的代理实体，若未挂载则返回 null
     */
    LivingEntity getDelegateEntity();

    /**
     * 获取内部伪装生物的实体 ID (例如 "minecraft:zombie")
     *
     * @return 实体 ID 字符串
     */
    String getInnerEntityId();

    /**
     * 设置内部伪装生物的实体 ID
     *
     * @param entityId 实体 ID 字符串
     */
    void setInnerEntityId(String entityId);

    /**
     * 获取内部伪装生物的特定 NBT 数据
     *
     * @return NBT 复合标签
     */
    CompoundTag getInnerNbt();

    /**
     * 设置内部伪装生物的特定 NBT 数据
     *
     * @param nbt NBT 复合标签
     */
    void setInnerNbt(CompoundTag nbt);

    /**
     * 获取当前内部伪装生物的物理范围 (例如 ZOMBIE 为 0.6x1.95，CREEPER 为 0.6x1.7)
     *
     * @return 实体维度
     */
    EntityDimensions getInnerDimensions();

    /**
     * 触发动作并具备原版动画降级 (Vanilla Fallback)
     *
     * @param originalActionName 原始动画名称 (如 "Attack")
     * @return 是否成功触发
     */
    boolean triggerActionWithFallback(String originalActionName);
}
