/*
 * Checks that the mod starts as its host starts it. The test constructs the mod on a fresh mod bus
 * while capturing its logger, checks the mapping registry before any server has run, and then
 * posts common setup. It then checks the single log message, that a VillagerMappingRegistry is
 * among the reload listeners, and that the villager mixin is applied. Last, it checks that
 * neoforge.mods.toml points at the mixin config and that this config lists one common mixin and
 * one client mixin.
 */
package com.fendelin.millenairevillagerexpansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendelin.millenairevillagerexpansion.mapping.VillagerMappingRegistry;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.millenaire.entity.MillVillager;

class StartTest {

    @Test
    void modStartsInItsHost() throws Exception {
        List<String> logged = new ArrayList<>();
        Logger logger = (Logger) LogManager.getLogger(MillenaireVillagerExpansion.class);
        // The appender collects the formatted text of every event logged by the mod's logger; it
        // is started before it is attached.
        AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                logged.add(event.getMessage().getFormattedMessage());
            }
        };
        capture.start();
        logger.addAppender(capture);
        IEventBus modBus = BusBuilder.builder().build();
        new MillenaireVillagerExpansion(modBus);
        // No server has started in this JVM: the config folder's mappings are in, no data pack's yet.
        assertEquals("cataclysm:ignis", VillagerMappingRegistry.selectModelForVillager(null, "millenaire:norman/smith").entityType());
        assertNull(VillagerMappingRegistry.selectModelForVillager(null, "millenaire:norman/knight"));
        modBus.post(new FMLCommonSetupEvent());
        // The appender is detached right after setup, so only messages from construction and setup
        // are counted.
        logger.removeAppender(capture);

        // Exactly one message is expected; any extra or missing log line fails the test.
        assertEquals(List.of("Millénaire Villager Expansion Mixin 模组加载成功！"), logged);
        // Posting the reload event on the game bus shows that the mod added a
        // VillagerMappingRegistry as a listener.
        assertTrue(NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().stream().anyMatch(VillagerMappingRegistry.class::isInstance));
        // MillVillager implementing IContainerVillager shows that the mixin was woven in.
        assertTrue(IContainerVillager.class.isAssignableFrom(MillVillager.class), "MillVillagerMixin applied");

        Path toml = ModList.get().getModFileById(MillenaireVillagerExpansion.MODID).getFile().findResource("META-INF", "neoforge.mods.toml");
        assertTrue(Files.readString(toml).contains("config=\"millenairevillagerexpansion.mixins.json\""));
        // From META-INF/neoforge.mods.toml, "../millenairevillagerexpansion.mixins.json"
        // normalizes to the mixin config at the jar root.
        JsonObject mixins = JsonParser.parseString(Files.readString(toml.resolveSibling("../millenairevillagerexpansion.mixins.json").normalize())).getAsJsonObject();
        assertEquals("[\"MillVillagerMixin\"]", mixins.get("mixins").toString());
        assertEquals("[\"MillVillagerRendererMixin\"]", mixins.get("client").toString());
    }
}
