/*
 * Stand-in for L_Ender's Cataclysm entity registration: the boss types (ids and stats made up for
 * the stand-in), each held as the mod holds it, a holder whose get() gives the type.
 */
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Ancient_Remnant.Ancient_Remnant_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity.Netherite_Monstrosity_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ModEntities {
    public static final Supplier<EntityType<Ender_Guardian_Entity>> ENDER_GUARDIAN = register("ender_guardian", Ender_Guardian_Entity::new, 2.5F, 4.0F, 300, 20);
    public static final Supplier<EntityType<Ignis_Entity>> IGNIS = register("ignis", Ignis_Entity::new, 1.6F, 4.0F, 350, 22);
    public static final Supplier<EntityType<Netherite_Monstrosity_Entity>> NETHERITE_MONSTROSITY = register("netherite_monstrosity", Netherite_Monstrosity_Entity::new, 3.0F, 5.0F, 360, 24);
    public static final Supplier<EntityType<The_Harbinger_Entity>> THE_HARBINGER = register("the_harbinger", The_Harbinger_Entity::new, 1.8F, 3.5F, 320, 18);
    public static final Supplier<EntityType<The_Leviathan_Entity>> THE_LEVIATHAN = register("the_leviathan", The_Leviathan_Entity::new, 4.0F, 3.0F, 400, 26);
    public static final Supplier<EntityType<Ancient_Remnant_Entity>> ANCIENT_REMNANT = register("ancient_remnant", Ancient_Remnant_Entity::new, 5.0F, 6.0F, 380, 25);
    public static final Supplier<EntityType<Maledictus_Entity>> MALEDICTUS = register("maledictus", Maledictus_Entity::new, 1.0F, 3.2F, 300, 20);
    public static final Supplier<EntityType<Scylla_Entity>> SCYLLA = register("scylla", Scylla_Entity::new, 1.2F, 3.4F, 340, 21);

    private ModEntities() {
    }

    private static <T extends Entity> Supplier<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory,
                                                                       float width, float height, double health, double attack) {
        EntityType<T> type = EntityType.register("cataclysm:" + name, factory, width, height,
                AttributeSupplier.builder().add(Attributes.MAX_HEALTH, health).add(Attributes.ATTACK_DAMAGE, attack).add(Attributes.KNOCKBACK_RESISTANCE, 1.0));
        // The type is built and registered as soon as this class loads, so get() gives it at any
        // time; Cataclysm registers its types through a deferred register, whose holders have no
        // value until registration has run.
        return () -> type;
    }
}
