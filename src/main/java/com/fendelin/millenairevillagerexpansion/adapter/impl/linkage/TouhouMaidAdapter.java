/*
 * Mirrors a MillVillager onto a paired EntityMaid every tick. When the villager exposes inner NBT
 * through IContainerVillager, a few model fields are joined into a signature. That signature is
 * compared with one kept in the maid's persistent data, and only a change pushes the model into
 * the maid: YSM fields go in by rewriting its saved NBT, and the plain model goes in through
 * setModelId. In YSM mode the maid is also held on the ground with no vertical motion. Both hands
 * are copied from the villager on every tick, whatever the NBT holds.
 */
package com.fendelin.millenairevillagerexpansion.adapter.impl.linkage;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.fendelin.millenairevillagerexpansion.adapter.impl.AbstractEntityAdapter;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.millenaire.entity.MillVillager;

/**
 * 女仆 (TouhouMaid) 联动适配器：同步模型 ID、YSM 模型数据与手持物品。
 */
public class TouhouMaidAdapter extends AbstractEntityAdapter {

    // ================== NBT Keys ==================
    public static String ModelId = "ModelId";
    
    /**
     * Read only by the YSM mode check in onTick, which treats it the same as IsYsmModel for
     * grounding; unlike IsYsmModel it never triggers a model sync.
     */
    public static String ysm = "ysm";
    public static String IsYsmModel = "IsYsmModel";
    public static String YsmModelId = "YsmModelId";
    public static String YsmModelTexture = "YsmModelTexture";
    public static String YsmModelName = "YsmModelName";
    public static String YsmRoamingVars = "YsmRoamingVars";
    public static String YsmRouletteAnim = "YsmRouletteAnim";
    public static String YsmRoamingUpdateFlag = "YsmRoamingUpdateFlag";

    // ================== 工具方法 ==================

    private static String ensureJsonComponent(String input) {
        // Null or empty input becomes an empty JSON text component, so the stored name is never a
        // bare empty string.
        if (input == null || input.isEmpty()) return "{\"text\":\"\"}";
        String trimmed = input.trim();
        // Input that starts with a brace, or is wrapped in double quotes, is taken as JSON already
        // and returned trimmed without checking; for example "\"Reimu\"" comes back unchanged.
        if (trimmed.startsWith("{") || (trimmed.startsWith("\"") && trimmed.endsWith("\""))) {
            return trimmed;
        }
        // Backslashes are escaped before quotes so the escapes added for quotes are not doubled;
        // a"b becomes {"text":"a\"b"}. The untrimmed input is used here, so leading and trailing
        // spaces stay in the text.
        String escaped = input.replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"text\":\"" + escaped + "\"}";
    }

    /**
     * 将 NBT 合并到实体中：保存实体完整数据，合并后重新加载。
     */
    public static void mergeNbtToEntity(LivingEntity entity, CompoundTag nbtToMerge) {
        // The entity's full current state is saved first, so keys absent from nbtToMerge keep
        // their values when load re-reads the whole tag; merging into an empty tag instead would
        // load defaults for everything else.
        CompoundTag entityTag = new CompoundTag();
        entity.saveWithoutId(entityTag);
        entityTag.merge(nbtToMerge);
        entity.load(entityTag);
    }

    /**
     * 尝试设置 YSM 模型
     * 通过修改实体 NBT 触发女仆的数据变更
     */
    public static void trySetMaidYsmModel(LivingEntity maidEntity, CompoundTag innerNbt) {
        // Nothing is written unless IsYsmModel is present, so partial data never overwrites the
        // maid's YSM fields.
        if (maidEntity == null || innerNbt == null) return;

        // 创建一个特殊的 NBT 包，只包含我们要修改的 YSM 字段
        CompoundTag tag = new CompoundTag();

        if (!innerNbt.contains(IsYsmModel)) {
            return; // 如果数据不完整，不更新
        }

        // 1. 基础属性
        tag.putBoolean(IsYsmModel, innerNbt.getBoolean(IsYsmModel));
        // A missing YsmModelId or YsmModelName reads as an empty string from CompoundTag, and the
        // empty name then becomes an empty JSON component.
        tag.putString(YsmModelId, innerNbt.getString(YsmModelId));

        // 2. 名字 (必须转为 JSON 格式)
        String rawName = innerNbt.getString(YsmModelName);
        tag.putString(YsmModelName, ensureJsonComponent(rawName));

        // 3. 贴图
        String texture = innerNbt.contains(YsmModelTexture) ? innerNbt.getString(YsmModelTexture) : "default";
        tag.putString(YsmModelTexture, texture);

        // 4. 变量
        CompoundTag roamingVars = innerNbt.contains(YsmRoamingVars) ?
                innerNbt.getCompound(YsmRoamingVars) : new CompoundTag();
        tag.put(YsmRoamingVars, roamingVars);

        // 5. 轮盘动画
        String rouletteAnim = innerNbt.contains(YsmRouletteAnim) ? innerNbt.getString(YsmRouletteAnim) : "empty";
        tag.putString(YsmRouletteAnim, rouletteAnim);

        // 6. 版本号 (确保这被视为一次新的变更)
        CompoundTag currentTag = new CompoundTag();
        // The current flag comes from the maid's own save output; if that output has no
        // YsmRoamingUpdateFlag key, it reads as 0 and the result is at least 1.
        maidEntity.saveWithoutId(currentTag);

        // 获取当前实体的版本号
        int currentFlag = currentTag.getInt(YsmRoamingUpdateFlag);
        // 获取数据包中的版本号 (如果外部传入了更高的版本号，则尊重外部的)
        int inputFlag = innerNbt.contains(YsmRoamingUpdateFlag) ? innerNbt.getInt(YsmRoamingUpdateFlag) : 0;

        // 取外部版本号与当前版本号 + 1 中的较大者，强制触发更新
        int finalFlag = Math.max(inputFlag, currentFlag + 1);
        tag.putInt(YsmRoamingUpdateFlag, finalFlag);

        // 7. 执行注入
        // 这一步会将我们构建好的数据合并到实体的 NBT 中
        mergeNbtToEntity(maidEntity, tag);
    }

    // ================== 核心逻辑 ==================

    @Override
    public void onTick(MillVillager villager, LivingEntity dummy) {
        super.onTick(villager, dummy);

        // Dummies that are not EntityMaid get only the base adapter behaviour.
        if (!(dummy instanceof EntityMaid maid)) return;

        // --- 视觉同步逻辑 ---
        if (villager instanceof IContainerVillager container) {
            // Villagers that are not IContainerVillager, or whose inner NBT is null, skip model
            // sync and grounding but still get their hands copied below.
            CompoundTag innerNbt = container.getInnerNbt();
            if (innerNbt != null) {
                // --- 模型同步 ---
                boolean hasModelId = innerNbt.contains(ModelId);
                boolean hasYsmModel = innerNbt.contains(IsYsmModel) && innerNbt.getBoolean(IsYsmModel);

                if (hasModelId || hasYsmModel) {
                    // 1. 获取目标参数 (从数据源拿，不依赖客户端)
                    String targetModelId = hasModelId ? innerNbt.getString(ModelId) : "";
                    String ysmModelId = innerNbt.contains(YsmModelId) ? innerNbt.getString(YsmModelId) : "";
                    String texture = innerNbt.contains(YsmModelTexture) ? innerNbt.getString(YsmModelTexture) : "";
                    int updateFlag = innerNbt.contains(YsmRoamingUpdateFlag) ? innerNbt.getInt(YsmRoamingUpdateFlag) : 0;

                    // 2. 构建指纹 (Signature)
                    String currentSig = targetModelId + "|" + ysmModelId + "|" + texture + "|" + updateFlag;

                    // 3. 读取实体存储的指纹
                    CompoundTag persistentData = maid.getPersistentData();
                    // A missing key reads as an empty string, and the signature always holds at
                    // least three "|" characters, so the first tick for a maid always syncs.
                    String lastAppliedSig = persistentData.getString("momaid_applied_sig");

                    // 4. 比对指纹：如果数据有变化，才执行昂贵的同步操作
                    if (!currentSig.equals(lastAppliedSig)) {
                        // A. 同步 YSM 模型 (注入 NBT)
                        if (hasYsmModel) {
                            // This raises the maid's own update flag, but the signature uses the
                            // flag from the inner NBT, so the next tick matches and does not
                            // inject again.
                            trySetMaidYsmModel(maid, innerNbt);
                        }

                        // B. 同步普通模型 ID
                        if (hasModelId && !targetModelId.isEmpty()) {
                            // An empty ModelId is skipped. The signature is still stored
                            // afterwards, so the same data is not retried.
                            maid.setModelId(targetModelId);
                        }

                        // 5. 更新指纹
                        // Fetched again: the YSM injection's reload replaced the maid's persistent data.
                        maid.getPersistentData().putString("momaid_applied_sig", currentSig);
                    }
                }

                // ================== 状态物理修正 ==================
                // "ysm" 与 "IsYsmModel" 两者取其一即可判定为 YSM 模式
                boolean isYsmMode = (innerNbt.contains(ysm) && innerNbt.getBoolean(ysm))
                        || (innerNbt.contains(IsYsmModel) && innerNbt.getBoolean(IsYsmModel));

                // Grounding runs every tick while YSM mode holds, independent of the signature
                // check.
                if (isYsmMode) {
                    // 1. 强制物理接地
                    maid.setOnGround(true);
                    // 2. 锁定 Y 轴速度 (防止下落)
                    Vec3 deltaMovement = villager.getDeltaMovement();
                    // Horizontal motion follows the villager and vertical motion is zeroed each
                    // tick; together with the fall distance reset, the maid takes no fall damage.
                    maid.setDeltaMovement(deltaMovement.x, 0, deltaMovement.z);
                    // 3. 重置摔落距离
                    maid.fallDistance = 0;
                }
            }
        }

        // 基础装备同步
        maid.setItemInHand(InteractionHand.MAIN_HAND, villager.getMainHandItem());
        maid.setItemInHand(InteractionHand.OFF_HAND, villager.getOffhandItem());
        maid.setItemSlot(EquipmentSlot.MAINHAND, villager.getMainHandItem());
        maid.setItemSlot(EquipmentSlot.OFFHAND, villager.getOffhandItem());
    }

    @Override
    public boolean triggerAction(MillVillager villager, LivingEntity dummy, String actionName) {
        // 女仆默认实现
        return super.triggerAction(villager, dummy, actionName);
    }
}
