/*
 * Test helper doing the host's part, as the example does: the mod constructed once on a mod event
 * bus, a server world started in the test game directory (src/test/resources/gamedir) with a Norman
 * village the player controls, and client copies of server villagers.
 */
package com.fendelin.millenairevillagerexpansion;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;

import org.millenaire.building.BuildingId;
import org.millenaire.building.BuildingInstance;
import org.millenaire.entity.MillVillager;
import org.millenaire.entity.VillagerSpawnFactory;
import org.millenaire.village.Village;
import org.millenaire.village.VillageId;
import org.millenaire.village.VillageSavedData;

public final class TestGame {
    static {
        new MillenaireVillagerExpansion(BusBuilder.builder().build());
    }

    public final MinecraftServer server = new MinecraftServer(Path.of(""));
    public final ServerLevel level = server.overworld();
    public final Player player = new Player(level, UUID.randomUUID());
    public final Village village = new Village(new VillageId(UUID.randomUUID()), new BlockPos(0, 64, 0), player.getUUID());

    public TestGame() {
        int x = 0;
        for (String planSet : new String[]{"townhall", "forge", "farm", "chapel"}) {
            village.addBuilding(new BuildingInstance(new BuildingId(planSet), id(planSet), new BlockPos(x += 6, 64, 1)));
        }
        VillageSavedData.get(level).getVillageManager().addVillage(village);
    }

    public static ResourceLocation id(String normanName) {
        return ResourceLocation.parse("millenaire:norman/" + normanName);
    }

    public BuildingInstance building(String planSet) {
        return village.getBuilding(new BuildingId(planSet));
    }

    /** A villager of a Norman type, spawned as Millénaire spawns one (no home, starting items). */
    public MillVillager spawn(String type) {
        return VillagerSpawnFactory.spawnInVillage(level, village, id(type), new BlockPos(2, 64, 2), null, true);
    }

    /** The client's copy of a server villager, in a client level of its own. */
    public static MillVillager onClient(MillVillager villager) {
        return new ClientLevel().addEntityFromServer(villager);
    }
}
