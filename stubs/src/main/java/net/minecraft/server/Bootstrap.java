/*
 * Stand-in for Minecraft's Bootstrap: fills the entity registry with the vanilla types and those of
 * the stand-in mods, as the game and NeoForge's registry events do before a world starts.
 */
package net.minecraft.server;

import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;

import java.util.List;

import net.minecraft.world.entity.EntityType;

import org.millenaire.entity.MillEntities;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (!done) {
            done = true;
            // Each class registers its types as it initialises; List.of refuses a missing one.
            List.of(EntityType.WARDEN, MillEntities.VILLAGER, ModEntities.IGNIS.get(), InitEntities.MAID.get());
        }
    }
}
