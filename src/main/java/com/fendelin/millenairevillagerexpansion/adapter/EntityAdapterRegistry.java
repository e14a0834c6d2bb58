/*
 * Maps each entity type to the single adapter that drives a dummy entity of that type. The static
 * block runs on the first use of this class and registers the built-in adapters before the JSON
 * ones. It then calls the config loader, which calls back into loadAdapterConfig once per file.
 * Lookups for unknown types fall back to the shared default adapter.
 */
package com.fendelin.millenairevillagerexpansion.adapter;

import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;
import com.google.gson.Gson;
import com.fendelin.millenairevillagerexpansion.adapter.impl.DefaultEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.JsonConfiguredEntityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.AncientRemnantAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.EnderGuardianAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.HarbingerAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.IgnisAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.LeviathanAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.MaledictusAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.NetheriteMonstrosityAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.ScyllaAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.linkage.TouhouMaidAdapter;
import com.fendelin.millenairevillagerexpansion.adapter.impl.minecraft.WardenEntityAdapter;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.ModList;

public class EntityAdapterRegistry {

    /**
     * Each entity type maps to at most one adapter instance, and all villagers using that type
     * share it.
     */
    private static final Map<EntityType<?>, IEntityAdapter> REGISTRY = new HashMap<>();
    private static final Gson GSON = new Gson();

    static {
        // JSON loading runs after these built-in registrations, so a JSON adapter for the same
        // entity type replaces the built-in one.
        register(EntityType.WARDEN, new WardenEntityAdapter());

        // Register Touhou Little Maid entity adapter
        if (ModList.get().isLoaded("touhou_little_maid")) {
            register(InitEntities.MAID.get(), new TouhouMaidAdapter());
        }

        // Register L_Ender's Cataclysm boss adapters
        if (ModList.get().isLoaded("cataclysm")) {
            registerCataclysmAdapters();
        }

        // Load all JSON configurations when the registry is first initialized
        EntityAdapterConfigLoader.loadAllConfigs();
    }

    /**
     * A null type or null adapter is ignored silently. A repeated type overwrites the earlier
     * adapter.
     */
    public static void register(EntityType<?> type, IEntityAdapter adapter) {
        if (type != null && adapter != null) {
            REGISTRY.put(type, adapter);
        }
    }

    /**
     * Retrieves the correct Entity Adapter for a specified Dummy Entity Type.
     * Falls back to DefaultEntityAdapter.
     * - 获取对应目标实体的动作适配器，默认回退为 DefaultEntityAdapter。
     */
    public static IEntityAdapter getAdapter(EntityType<?> type) {
        // Both a null type and an unregistered type get the shared default adapter, so callers
        // receive an adapter rather than null.
        if (type == null) {
            return DefaultEntityAdapter.INSTANCE;
        }
        IEntityAdapter adapter = REGISTRY.get(type);
        if (adapter != null) {
            return adapter;
        }
        return DefaultEntityAdapter.INSTANCE;
    }

    /**
     * Loads and registers an adapter from a JSON configuration.
     * - 从 JSON 配置文件加载并注册实体适配器。
     */
    public static void loadAdapterConfig(Reader reader) {
        // The steps below drop a file quietly whenever one check fails: missing id, malformed id,
        // mod not loaded, or entity not registered.
        if (reader == null) return;

        try {
            // Gson maps JSON keys onto the config fields. A file whose entity_type is missing or
            // empty is skipped.
            EntityAdapterConfig config = GSON.fromJson(reader, EntityAdapterConfig.class);
            if (config == null || config.entity_type == null || config.entity_type.isEmpty()) {
                return;
            }

            // An id such as "minecraft:zombie" parses to namespace minecraft and path zombie. A
            // malformed id makes tryParse return null instead of throwing.
            ResourceLocation loc = ResourceLocation.tryParse(config.entity_type);
            if (loc == null) return;

            // 动态命名空间模组挂载检查：如果目标实体模组未安装，则跳过该适配器注册，防止运行时崩溃
            String namespace = loc.getNamespace();
            // Ids in the minecraft namespace skip the mod check. Any other namespace must be a
            // loaded mod id.
            if (!"minecraft".equals(namespace)) {
                if (ModList.get() == null || !ModList.get().isLoaded(namespace)) {
                    return;
                }
            }

            // 使用 containsKey 校验注册表，确保实体存在之后再进行获取操作
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(loc)) {
                return;
            }

            // The containsKey check above matters because the entity type registry returns a
            // default entry for unknown ids instead of null.
            EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.get(loc);
            if (entityType != null) {
                // Each file gets its own JsonConfiguredEntityAdapter built from its config.
                register(entityType, new JsonConfiguredEntityAdapter(config));
            }
        } catch (Throwable e) {
            // Any failure while parsing or looking up is logged, and only this file is skipped.
            org.apache.logging.log4j.LogManager.getLogger().error("[Millénaire Expansion] 解析实体适配器 JSON 配置失败！", e);
        }
    }

    /**
     * 注册 Cataclysm 实体的适配器。
     */
    private static void registerCataclysmAdapters() {
        // Each ModEntities holder is resolved with get(), so this runs only when Cataclysm is loaded.
        register(ModEntities.ENDER_GUARDIAN.get(), new EnderGuardianAdapter());
        register(ModEntities.IGNIS.get(), new IgnisAdapter());
        register(ModEntities.NETHERITE_MONSTROSITY.get(), new NetheriteMonstrosityAdapter());
        register(ModEntities.THE_HARBINGER.get(), new HarbingerAdapter());
        register(ModEntities.THE_LEVIATHAN.get(), new LeviathanAdapter());
        register(ModEntities.ANCIENT_REMNANT.get(), new AncientRemnantAdapter());
        register(ModEntities.MALEDICTUS.get(), new MaledictusAdapter());
        register(ModEntities.SCYLLA.get(), new ScyllaAdapter());
    }
}
