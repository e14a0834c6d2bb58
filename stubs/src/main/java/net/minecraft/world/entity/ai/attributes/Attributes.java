/*
 * Stand-in for Minecraft's Attributes, the ones the mod reads.
 */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    /**
     * Unregistered direct holders here, unlike Minecraft's registry references.
     */
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute("generic.max_health"));
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute("generic.attack_damage"));
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = Holder.direct(new Attribute("generic.knockback_resistance"));

    private Attributes() {
    }
}
