/*
 * Stand-in for Minecraft's Level: its side, its random source, the entities in it, and the beds
 * placed in it (the only blocks the stand-in knows).
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final boolean isClientSide;
    /**
     * Seeded with zero, so every run draws the same numbers; Minecraft's level random is not
     * fixed-seeded.
     */
    private final RandomSource random = RandomSource.create(0L);
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Direction> beds = new HashMap<>();

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        entity.onAddedToLevel();
        // Always accepts; Minecraft can refuse an entity and return false.
        return true;
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> !e.isRemoved() && e.getBoundingBox().intersects(area)).toList();
    }

    /** Ticks every entity once; removed ones leave the level. */
    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public void placeBed(BlockPos pos, Direction facing) {
        beds.put(pos, facing);
    }

    @Nullable
    public Direction getBedOrientation(BlockPos pos) {
        return beds.get(pos);
    }
}
