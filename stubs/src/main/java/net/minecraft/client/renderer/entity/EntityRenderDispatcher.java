/*
 * Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type (a plain
 * recording renderer unless one is registered), and the record of what was drawn.
 */
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final List<Drawn> drawn = new ArrayList<>();

    /** One thing a renderer was asked to draw: what, of which entity, at what yaw, pose and rotations. */
    public record Drawn(String what, Entity entity, float yaw, Pose pose, List<Quaternionf> rotations) {
    }

    public <T extends Entity> void register(EntityType<T> type, EntityRenderer<T> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(), type -> new EntityRenderer<>() { });
    }

    public void record(Drawn what) {
        drawn.add(what);
    }

    /** What was drawn since the last call. */
    public List<Drawn> takeDrawn() {
        List<Drawn> taken = List.copyOf(drawn);
        drawn.clear();
        return taken;
    }
}
