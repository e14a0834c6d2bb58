/*
 * Entry point of the mod. The constructor registers a common-setup listener on the mod event bus,
 * and on the game bus a listener that adds VillagerMappingRegistry to each data pack reload. It then
 * loads the villager mapping configuration straight away, before any setup event fires.
 * The common-setup listener itself only logs a message.
 */
package com.fendelin.millenairevillagerexpansion;

import com.mojang.logging.LogUtils;
import com.fendelin.millenairevillagerexpansion.mapping.VillagerMappingRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.slf4j.Logger;

/**
 * Millénaire 村民扩展模组入口。
 */
@Mod(MillenaireVillagerExpansion.MODID)
public class MillenaireVillagerExpansion {
    public static final String MODID = "millenairevillagerexpansion";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MillenaireVillagerExpansion(IEventBus modEventBus) {
        modEventBus.addListener(this::commonSetup);
        NeoForge.EVENT_BUS.addListener(this::addReloadListeners);
        
        // 加载外部 JSON 映射配置
        VillagerMappingRegistry.loadFromConfigDir();
    }

    /**
     * Runs on the common setup event; it only logs and changes no state.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Millénaire Villager Expansion Mixin 模组加载成功！");
    }

    /**
     * 每次数据包（重新）加载时注册村民映射的数据包读取器。
     */
    private void addReloadListeners(final AddReloadListenerEvent event) {
        event.addListener(new VillagerMappingRegistry());
    }
}
