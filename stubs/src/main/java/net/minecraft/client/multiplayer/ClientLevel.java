/*
 * Stand-in for Minecraft's ClientLevel: a client-side level, into which entities arrive from the
 * server with the server entity's data.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel() {
        super(true);
    }

    /** The client's copy of a server entity, made of its type and loaded with its data. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T addEntityFromServer(T serverEntity) {
        T entity = (T) serverEntity.getType().create(this);
        entity.load(serverEntity.saveWithoutId(new CompoundTag()));
        addFreshEntity(entity);
        return entity;
    }
}
