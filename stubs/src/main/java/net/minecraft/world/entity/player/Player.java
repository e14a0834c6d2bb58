/*
 * Stand-in for Minecraft's Player: a living entity with the player's UUID, in a level.
 */
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    public Player(Level level, UUID uuid) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
    }
}
