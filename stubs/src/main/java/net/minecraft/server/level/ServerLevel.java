/*
 * Stand-in for Minecraft's ServerLevel: a server-side level with its saved data. save gives the
 * level as a tag (its entities and saved data); a level made from that tag loads both back, the
 * saved data first.
 */
package net.minecraft.server.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(CompoundTag saved) {
        super(false);
        this.dataStorage = new DimensionDataStorage(saved.getCompound("data"));
        ListTag entities = saved.getList("entities");
        for (int i = 0; i < entities.size(); i++) {
            EntityType.create(entities.getCompound(i), this).ifPresent(this::addFreshEntity);
        }
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public CompoundTag save() {
        ListTag entities = new ListTag();
        for (Entity entity : getAllEntities()) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", entity.getType().toString());
            entities.add(entity.saveWithoutId(tag));
        }
        CompoundTag level = new CompoundTag();
        level.put("entities", entities);
        level.put("data", dataStorage.save());
        return level;
    }
}
