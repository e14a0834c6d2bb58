/*
 * Gives each Millénaire villager an optional inner entity, made of an entity type id and an NBT
 * compound, both held in synced entity data so the server chooses them and clients receive them.
 * On the server they are filled from VillagerMappingRegistry when the appearance is set up, and
 * they are saved and loaded under "InnerEntityId" and "InnerEntityNbt". Both sides resolve the id
 * into a cached EntityType and its default dimensions through updateInnerEntityCache. The client
 * also builds a dummy LivingEntity of that type, loads the NBT into it and ticks it, and the
 * renderer draws that dummy in place of the villager.
 */
package com.fendelin.millenairevillagerexpansion.mixin;

import com.fendelin.millenairevillagerexpansion.adapter.EntityAdapterRegistry;
import com.fendelin.millenairevillagerexpansion.adapter.IEntityAdapter;
import com.fendelin.millenairevillagerexpansion.mapping.VillagerMappingRegistry;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;
import com.fendelin.millenairevillagerexpansion.util.VillagerDelegateHandler;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.millenaire.culture.VillagerType;
import org.millenaire.entity.MillVillager;
import org.millenaire.entity.ModelType;
import org.millenaire.goal.GoalRegistry;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MillVillager.class, remap = false)
public abstract class MillVillagerMixin extends Mob implements IContainerVillager {

    /**
     * Both accessors get their defaults in onDefineSynchedData, which must run before any get or
     * set on them.
     */
    @Unique
    private static final EntityDataAccessor<String> DATA_INNER_ENTITY =
            SynchedEntityData.defineId(MillVillager.class, EntityDataSerializers.STRING);
    @Unique
    private static final EntityDataAccessor<net.minecraft.nbt.CompoundTag> DATA_INNER_NBT =
            SynchedEntityData.defineId(MillVillager.class, EntityDataSerializers.COMPOUND_TAG);
    /**
     * Client-only instance that is null until getDelegateEntity builds it; it is reset whenever
     * the id or NBT changes so it gets rebuilt from the new data.
     */
    @Unique
    private LivingEntity clientDummyEntity = null;
    /**
     * Last id handled by updateInnerEntityCache, where "" means no inner entity; it is compared
     * with the synced id to notice changes.
     */
    @Unique
    private String cachedEntityId = "";
    @Unique
    private EntityDimensions cachedInnerDimensions = null;
    @Unique
    private EntityType<?> cachedInnerEntityType = null;

    public MillVillagerMixin(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Uses the inner type's size only when the NBT holds a true "sync_box" flag and the id
     * resolved, so {sync_box:1b} with a known type gives that type's default dimensions, and
     * anything else keeps the villager's own size.
     */
    @Override
    public EntityDimensions getDefaultDimensions(net.minecraft.world.entity.Pose pose) {
        net.minecraft.nbt.CompoundTag nbt = getInnerNbt();

        if (nbt != null && nbt.contains("sync_box") && nbt.getBoolean("sync_box")) {
            if (this.cachedInnerDimensions != null) {
                return this.cachedInnerDimensions;
            }
        }

        return super.getDefaultDimensions(pose);
    }

    @Override
    public String getInnerEntityId() {
        // Returns the cached id rather than the synced value, so on a client it can lag until
        // onSyncedDataUpdated or the next tick refreshes the cache.
        return cachedEntityId;
    }

    @Override
    public net.minecraft.nbt.CompoundTag getInnerNbt() {
        return this.entityData.get(DATA_INNER_NBT);
    }

    @Override
    public EntityDimensions getInnerDimensions() {
        return this.cachedInnerDimensions;
    }

    @Override
    public void setInnerEntityId(String entityId) {
        // A null id is stored as "", so the empty string alone marks a villager without an inner
        // entity.
        this.entityData.set(DATA_INNER_ENTITY, entityId != null ? entityId : "");
        updateInnerEntityCache(entityId);
        // Attributes are copied only when the id resolved to a registered type.
        if (this.cachedInnerEntityType != null)
            VillagerDelegateHandler.syncAttributesFromType((MillVillager) (Object) this, this.cachedInnerEntityType);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);

        // On clients, new NBT is applied to the existing dummy, and the hitbox is recomputed
        // because the "sync_box" flag may have changed.
        if (DATA_INNER_NBT.equals(key)) {
            applyNbtToDummy();
            this.refreshDimensions();
        }
        // A changed id rebuilds the type cache, which also drops the dummy, and then copies
        // attributes, repeating what setInnerEntityId does where the value was set.
        if (DATA_INNER_ENTITY.equals(key)) {
            String entityId = this.entityData.get(DATA_INNER_ENTITY);
            updateInnerEntityCache(entityId);
            if (this.cachedInnerEntityType != null)
                VillagerDelegateHandler.syncAttributesFromType((MillVillager) (Object) this, this.cachedInnerEntityType);
        }
    }

    @Override
    public void setInnerNbt(net.minecraft.nbt.CompoundTag nbt) {
        net.minecraft.nbt.CompoundTag currentNbt = this.entityData.get(DATA_INNER_NBT);

        net.minecraft.nbt.CompoundTag newNbt = nbt != null ? nbt : new net.minecraft.nbt.CompoundTag();
        // Setting an equal compound does nothing, so the data is not resent and the dummy is not
        // rebuilt, for example when a load repeats the current NBT.
        if (!currentNbt.equals(newNbt)) {
            this.entityData.set(DATA_INNER_NBT, newNbt);
            // Dropping the dummy makes getDelegateEntity rebuild it from the new NBT.
            this.clientDummyEntity = null;
            this.refreshDimensions();
        }
    }

    @Override
    public LivingEntity getDelegateEntity() {
        // The server always gets null here, because the dummy is kept only on the client.
        if (this.level() != null && this.level().isClientSide) {
            String currentId = this.entityData.get(DATA_INNER_ENTITY);
            if (currentId.isEmpty()) return null;

            // The dummy is rebuilt when it is missing or when the synced id differs from the
            // cached one. If the type is unknown or does not create a LivingEntity, the result
            // stays null and creation is tried again on the next call.
            if (this.clientDummyEntity == null || !currentId.equals(this.cachedEntityId)) {
                updateInnerEntityCache(currentId);
                if (this.cachedInnerEntityType != null) {
                    Entity created = this.cachedInnerEntityType.create(this.level());
                    if (created instanceof LivingEntity living) {
                        this.clientDummyEntity = living;
                        applyNbtToDummy();
                    }
                }
            }
            return this.clientDummyEntity;
        }
        return null;
    }

    @Unique
    private void applyNbtToDummy() {
        if (this.clientDummyEntity == null) return;

        net.minecraft.nbt.CompoundTag nbt = getInnerNbt();
        if (nbt != null && !nbt.isEmpty()) {
            // A copy is read so the dummy cannot change the synced compound. Any error from
            // unsuitable tags is swallowed, and the dummy keeps whatever state it had reached.
            try {
                this.clientDummyEntity.readAdditionalSaveData(nbt.copy());
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public boolean triggerActionWithFallback(String skillMethodName) {
        LivingEntity dummy = this.getDelegateEntity();
        // The adapter is picked by the cached type, which is null when no inner entity is set. On
        // the server the dummy is always null, so the adapter gets only the villager there.
        IEntityAdapter adapter = EntityAdapterRegistry.getAdapter(this.cachedInnerEntityType);
        return adapter.triggerAction((MillVillager) (Object) this, dummy, skillMethodName);
    }

    @Unique
    private void updateInnerEntityCache(String entityId) {
        if (entityId == null) entityId = "";
        // Returns early only when the id is unchanged and already resolved, so an id that failed
        // to resolve is looked up again on every call.
        if (entityId.equals(this.cachedEntityId) && this.cachedInnerEntityType != null) return;

        this.cachedEntityId = entityId;
        this.clientDummyEntity = null;
        this.cachedInnerEntityType = null;
        this.cachedInnerDimensions = null;

        if (!this.cachedEntityId.isEmpty()) {
            // tryParse gives null for a malformed id and the registry gives an empty Optional for
            // an unknown one. In both cases the type and dimensions stay null, so the villager
            // keeps its own size and gets no dummy.
            ResourceLocation loc = ResourceLocation.tryParse(this.cachedEntityId);
            if (loc != null) {
                Optional<EntityType<?>> typeOpt = BuiltInRegistries.ENTITY_TYPE.getOptional(loc);
                if (typeOpt.isPresent()) {
                    this.cachedInnerEntityType = typeOpt.get();
                    this.cachedInnerDimensions = this.cachedInnerEntityType.getDimensions();
                }
            }
        }
        // Needed because getDefaultDimensions reads cachedInnerDimensions, which may just have
        // changed.
        this.refreshDimensions();
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void onDefineSynchedData(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // "" and an empty compound are the "no inner entity" state of a fresh villager.
        builder.define(DATA_INNER_ENTITY, "");
        builder.define(DATA_INNER_NBT, new net.minecraft.nbt.CompoundTag());
    }

    @Inject(method = "tick", at = @At("TAIL"), remap = true)
    private void onTick(CallbackInfo ci) {
        String currentId = this.entityData.get(DATA_INNER_ENTITY);
        // Catches id changes that reached the entity data without passing through the setter or
        // the sync callback.
        if (!currentId.equals(this.cachedEntityId)) {
            updateInnerEntityCache(currentId);
        }
        // The dummy is advanced along with the villager on the client only. A non-null dummy
        // implies a non-null cached type, because clearing the type also clears the dummy.
        if (this.level().isClientSide()) {
            LivingEntity dummy = this.getDelegateEntity();
            if (dummy != null) {
                VillagerDelegateHandler.tickClientDummy((MillVillager) (Object) this, dummy, this.cachedInnerEntityType);
            }
        }
    }

    @Inject(method = "initAppearance", at = @At("TAIL"))
    private void onInitAppearance(ModelType modelType, ResourceLocation texture, ResourceLocation cloth0, ResourceLocation cloth1, float scale, String firstName, String familyName, String roleName, CallbackInfo ci) {
        // Runs only on the server and only when no inner entity is set yet, so an existing
        // assignment is never replaced here.
        if (!this.level().isClientSide() && this.getInnerEntityId().isEmpty()) {
            MillVillager villager = (MillVillager) (Object) this;
            ResourceLocation typeIdLoc = villager.getVillagerTypeId();
            if (typeIdLoc == null) return;

            String villagerTypeId = typeIdLoc.toString();
            VillagerMappingRegistry.SelectedModelResult result = VillagerMappingRegistry.selectModelForVillager(villager, villagerTypeId);

            // A null result leaves the villager with its normal model.
            if (result != null) {
                this.setInnerEntityId(result.entityType());
                this.setInnerNbt(result.nbt());
            }
        }
    }

    @Inject(method = "initGoals", at = @At("TAIL"))
    private void onInitGoals(GoalRegistry registry, VillagerType vType, CallbackInfo ci) {
        if (!this.level().isClientSide()) {
            MillVillager villager = (MillVillager) (Object) this;
            // Tag parsing runs only for server-side villagers that have no inner entity and a
            // non-empty family name.
            if (!getInnerEntityId().isEmpty()) {
                return;
            }
            String name = villager.getFamilyName();
            if (name == null || name.isEmpty()) {
                return;
            }
            VillagerDelegateHandler.parseAndApplyVillagerTags(this, vType);
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void onSave(net.minecraft.nbt.CompoundTag compound, CallbackInfo ci) {
        String id = this.entityData.get(DATA_INNER_ENTITY);
        // An empty id and an empty compound are not written, so plain villagers save no extra
        // keys.
        if (!id.isEmpty()) compound.putString("InnerEntityId", id);
        net.minecraft.nbt.CompoundTag nbt = this.entityData.get(DATA_INNER_NBT);
        if (nbt != null && !nbt.isEmpty()) {
            compound.put("InnerEntityNbt", nbt);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void onLoad(net.minecraft.nbt.CompoundTag compound, CallbackInfo ci) {
        // Loading goes through the setters so that synced data, caches and attributes are rebuilt
        // as for a fresh assignment. A missing key leaves the current value unchanged.
        if (compound.contains("InnerEntityId")) this.setInnerEntityId(compound.getString("InnerEntityId"));
        if (compound.contains("InnerEntityNbt")) {
            this.setInnerNbt(compound.getCompound("InnerEntityNbt"));
        }
    }
}
