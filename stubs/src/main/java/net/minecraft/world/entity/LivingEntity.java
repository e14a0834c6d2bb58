/*
 * Stand-in for Minecraft's LivingEntity: health (synced, clamped to the MAX_HEALTH attribute),
 * attributes from the type's defaults, head and body yaw, hurt flash, dying (die, and deathTime
 * advanced by baseTick), arm swing advanced each tick, walk animation, hand items (saved, and sent
 * to clients) and sleeping.
 */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final int SWING_DURATION = 6;

    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yHeadRot;
    public float yHeadRotO;
    public float yBodyRot;
    public float yBodyRotO;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm;
    public float attackAnim;
    public float oAttackAnim;
    protected boolean dead;
    private DamageSource lastDamageSource;
    private Optional<BlockPos> sleepingPos = Optional.empty();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.hasSupplier(type) ? DefaultAttributes.getSupplier(type).createInstances() : new HashMap<>();
        setHealth(getMaxHealth());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) {
            setHealth(tag.getFloat("Health"));
        }
        readHands(tag);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        writeHands(tag);
    }

    /** A client also hears of the hand items. */
    @Override
    public void writeSpawnData(CompoundTag tag) {
        super.writeSpawnData(tag);
        writeHands(tag);
    }

    @Override
    public void readSpawnData(CompoundTag tag) {
        super.readSpawnData(tag);
        readHands(tag);
    }

    private void writeHands(CompoundTag tag) {
        ListTag hands = new ListTag();
        hands.add(getMainHandItem().save(new CompoundTag()));
        hands.add(getOffhandItem().save(new CompoundTag()));
        tag.put("HandItems", hands);
    }

    private void readHands(CompoundTag tag) {
        ListTag hands = tag.getList("HandItems");
        if (hands.size() == 2) {
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.of(hands.getCompound(0)));
            setItemSlot(EquipmentSlot.OFFHAND, ItemStack.of(hands.getCompound(1)));
        }
    }

    @Override
    public void tick() {
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        super.tick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        oAttackAnim = attackAnim;
        if (swinging && ++swingTime >= SWING_DURATION) {
            swingTime = 0;
            swinging = false;
        } else if (!swinging) {
            swingTime = 0;
        }
        attackAnim = (float) swingTime / SWING_DURATION;
        baseTick();
    }

    /** The dying part of the game's baseTick: the death timer runs, and a dead server entity goes. */
    public void baseTick() {
        if (isDeadOrDying()) {
            deathTime++;
            // Minecraft also broadcasts entity event 60 for the death smoke before removal;
            // nothing is sent here.
            if (deathTime >= 20 && !level().isClientSide()) {
                discard();
            }
        }
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public float getMaxHealth() {
        AttributeInstance maxHealth = getAttribute(Attributes.MAX_HEALTH);
        // Without a MAX_HEALTH attribute this falls back to 20. Minecraft's attribute lookup fails
        // there instead.
        return maxHealth != null ? (float) maxHealth.getValue() : 20.0F;
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth())));
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isDeadOrDying()) {
            return false;
        }
        // Every hit on a living entity lands in full. Minecraft adds invulnerability ticks and
        // armour, and sends the hurt to clients.
        lastDamageSource = source;
        setHealth(getHealth() - amount);
        hurtDuration = 10;
        hurtTime = hurtDuration;
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (!isRemoved() && !dead) {
            // Nothing drops here and the pose is left as it is. Minecraft's die also sets the
            // DYING pose and broadcasts event 3.
            dead = true;
            lastDamageSource = source;
        }
    }

    @Nullable
    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** 2: the hurt flash; 3: death, as a client hears of it. */
    @Override
    public void handleEntityEvent(byte id) {
        if (id == 2) {
            hurtDuration = 10;
            hurtTime = hurtDuration;
        } else if (id == 3) {
            setHealth(0.0F);
            die(damageSources().generic());
        }
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // updateSelf is ignored, and no animate packet goes to clients as it does from Minecraft's
        // server side.
        if (!swinging || swingTime >= SWING_DURATION / 2 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public boolean isSleeping() {
        return sleepingPos.isPresent();
    }

    public Optional<BlockPos> getSleepingPos() {
        return sleepingPos;
    }

    public void setSleepingPos(BlockPos pos) {
        sleepingPos = Optional.of(pos);
    }

    public void clearSleepingPos() {
        sleepingPos = Optional.empty();
    }

    /** The facing of the bed at the sleeping position; null without a bed there. */
    @Nullable
    public Direction getBedOrientation() {
        return sleepingPos.map(pos -> level().getBedOrientation(pos)).orElse(null);
    }
}
