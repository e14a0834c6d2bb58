/*
 * Stand-in for Touhou Little Maid's entity registration: the maid's type, held as a holder whose
 * get() gives it.
 */
package com.github.tartaricacid.touhoulittlemaid.init;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class InitEntities {
    private static final EntityType<EntityMaid> MAID_TYPE = EntityType.register("touhou_little_maid:maid", EntityMaid::new, 0.6F, 1.5F,
            AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.ATTACK_DAMAGE, 2.0));
    public static final Supplier<EntityType<EntityMaid>> MAID = () -> MAID_TYPE;

    private InitEntities() {
    }
}
