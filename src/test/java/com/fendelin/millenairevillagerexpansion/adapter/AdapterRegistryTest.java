/*
 * Checks which adapter EntityAdapterRegistry returns for each entity type. Built-in adapters serve
 * the warden, the maid and seven Cataclysm bosses. A JSON file in the config directory replaces
 * the Scylla's adapter, and the default adapter serves every unmatched type, including null. A
 * second test reloads the configs and checks that a file naming an entity of an unloaded mod adds
 * no adapter.
 */
package com.fendelin.millenairevillagerexpansion.adapter;

import static com.fendelin.millenairevillagerexpansion.adapter.EntityAdapterRegistry.getAdapter;
import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.JsonConfiguredEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.*;
import com.fendelin.millenairevillagerexpansion.adapter.impl.linkage.TouhouMaidAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.minecraft.WardenEntityAdapter;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;

import java.util.Map;

import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class AdapterRegistryTest {

    @Test
    void builtInsConfigDirAdaptersAndTheDefault() {
        // Built-in adapters are looked up by the entity type's registered value.
        assertInstanceOf(WardenEntityAdapter.class, getAdapter(EntityType.WARDEN));
        assertInstanceOf(TouhouMaidAdapter.class, getAdapter(InitEntities.MAID.get()));
        // Each RegistryObject is resolved with get() before the lookup, and every pair must give
        // an instance of its adapter class.
        Map.of(ModEntities.ENDER_GUARDIAN, EnderGuardianAdapter.class, ModEntities.IGNIS, IgnisAdapter.class,
                ModEntities.NETHERITE_MONSTROSITY, NetheriteMonstrosityAdapter.class, ModEntities.THE_HARBINGER, HarbingerAdapter.class,
                ModEntities.THE_LEVIATHAN, LeviathanAdapter.class, ModEntities.ANCIENT_REMNANT, AncientRemnantAdapter.class,
                ModEntities.MALEDICTUS, MaledictusAdapter.class).forEach((type, adapter) -> assertInstanceOf(adapter, getAdapter(type.get())));
        // scylla.json replaces the built-in ScyllaAdapter; broken.json (naming Ignis) left Ignis's alone
        assertInstanceOf(JsonConfiguredEntityAdapter.class, getAdapter(ModEntities.SCYLLA.get()));
        // unknown_entity.json was skipped: its id would look up the registry's default entry, the pig
        assertSame(DefaultEntityAdapter.INSTANCE, getAdapter(EntityType.PIG));
        // A null entity type also gets the default adapter rather than an exception.
        assertSame(DefaultEntityAdapter.INSTANCE, getAdapter(null));
    }

    @Test
    void fileForAModNotLoadedIsSkipped() {
        // Reading the field makes sure the entity type exists before the configs are reloaded.
        EntityType<?> beast = JsonAdapterTest.Beast.TYPE; // registered, in a namespace no loaded mod has
        EntityAdapterConfigLoader.loadAllConfigs(); // unloaded_mod.json names it
        // The type keeps the default adapter even though a config file names it.
        assertSame(DefaultEntityAdapter.INSTANCE, getAdapter(beast));
    }
}
