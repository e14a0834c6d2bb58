/*
 * Stand-in for Minecraft's ClientLevel: a client-side level, into which entities arrive from the
 * server as the game sends them: the entity's type and spawn data, then its synced values. Each tick
 * first hands over the synced values changed on the server entities since the last tick, as the
 * server's entity tracker does, then ticks the entities.
 */
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Map<Entity, Entity> serverEntities = new LinkedHashMap<>();

    public ClientLevel() {
        super(true);
    }

    /** The client's copy of a server entity. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T addEntityFromServer(T serverEntity) {
        T entity = (T) serverEntity.getType().create(this);
        CompoundTag spawnData = new CompoundTag();
        serverEntity.writeSpawnData(spawnData);
        entity.readSpawnData(spawnData);
        // Earlier changes are in the full set sent now.
        serverEntity.getEntityData().packDirty();
        entity.getEntityData().assignValues(serverEntity.getEntityData().getNonDefaultValues());
        serverEntities.put(entity, serverEntity);
        addFreshEntity(entity);
        return entity;
    }

    @Override
    public void tick() {
        serverEntities.forEach((entity, serverEntity) -> entity.getEntityData().assignValues(serverEntity.getEntityData().packDirty()));
        super.tick();
    }
}
