/*
 * Stand-in for Millénaire's entity registration: the villager's entity type.
 */
package org.millenaire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MillEntities {
    public static final EntityType<MillVillager> VILLAGER = EntityType.register("millenaire:villager", MillVillager::new, 0.6F, 1.8F,
            AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.KNOCKBACK_RESISTANCE, 0.0));

    private MillEntities() {
    }
}
