/*
 * Stand-in for Minecraft's Entity: position and rotation (with last tick's values), synced data,
 * hitbox, pose, persistent data, save/load of what it holds, and the spawn data a client's copy is
 * made from.
 */
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    protected final SynchedEntityData entityData;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    public int tickCount;
    public double xo;
    public double yo;
    public double zo;
    public float xRotO;
    public float yRotO;
    public float fallDistance;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean removed;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private AABB boundingBox;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.dimensions = type.getDimensions();
        this.boundingBox = dimensions.makeBoundingBox(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    /** Called by the level once the entity is in it. */
    public void onAddedToLevel() {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Minecraft's tick runs baseTick, which handles fire, fluids and more. This only copies
     * position and rotation to the old fields and counts the tick; nothing moves by deltaMovement.
     */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        xRotO = xRot;
        yRotO = yRot;
        tickCount++;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.boundingBox = dimensions.makeBoundingBox(x, y, z);
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public AABB getBoundingBox() {
        return boundingBox;
    }

    public void refreshDimensions() {
        this.dimensions = getDefaultDimensions(pose);
        setPos(x, y, z);
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return type.getDimensions();
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    /**
     * Gives the type id as text, such as "minecraft:pig". Minecraft gives the custom name or the
     * translated type name.
     */
    public Component getDisplayName() {
        return Component.literal(type.toString());
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public void handleEntityEvent(byte id) {
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /** What a client is told of a new entity besides its type and synced data: UUID, position, rotations. */
    public void writeSpawnData(CompoundTag tag) {
        writePlace(tag);
    }

    public void readSpawnData(CompoundTag tag) {
        readPlace(tag);
    }

    private void writePlace(CompoundTag tag) {
        tag.put("Pos", doubles(x, y, z));
        // Rotation is stored as doubles here; Minecraft writes it as a float list.
        tag.put("Rotation", doubles(yRot, xRot));
        tag.put("UUID", NbtUtils.createUUID(uuid));
    }

    private void readPlace(CompoundTag tag) {
        ListTag pos = tag.getList("Pos");
        if (pos.size() == 3) {
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        ListTag rotation = tag.getList("Rotation");
        if (rotation.size() == 2) {
            yRot = (float) rotation.getDouble(0);
            xRot = (float) rotation.getDouble(1);
        }
        if (tag.contains("UUID")) {
            uuid = NbtUtils.loadUUID(tag.get("UUID"));
        }
    }

    /**
     * Writes only Pos, Rotation, UUID, NeoForgeData and the subclass data. Minecraft's save also
     * writes motion, fall distance, fire, air and on-ground, which here are lost over a save.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        writePlace(tag);
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        readPlace(tag);
        if (tag.contains("NeoForgeData", Tag.TAG_COMPOUND)) {
            persistentData = tag.getCompound("NeoForgeData").copy();
        }
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(new NumericTag(Tag.TAG_DOUBLE, value));
        }
        return list;
    }
}
