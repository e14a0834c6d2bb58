/*
 * Exercises `MillVillagerAPI`'s spawn and query methods in a `TestGame` world where the player
 * controls `g.village`. `check` asserts that a spawned villager is in the level, belongs to the
 * player's village, and has the expected home, one of the space-separated type names, and the
 * expected block position. `other()` registers an uncontrolled village far away. Spawns requested
 * by a stranger return null and add no entity, and panels resolve to a village by id or fall back
 * to the player's.
 */
package com.fendelin.millenairevillagerexpansion.api;

import static com.fendelin.millenairevillagerexpansion.TestGame.id;
import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairevillagerexpansion.TestGame;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;
import org.millenaire.block.VillagePanelBlockEntity;
import org.millenaire.building.BuildingId;
import org.millenaire.building.BuildingInstance;
import org.millenaire.culture.ModCultures;
import org.millenaire.entity.MillVillager;
import org.millenaire.village.Village;
import org.millenaire.village.VillageId;
import org.millenaire.village.VillageSavedData;
import org.millenaire.village.VillagerRecord;

class SpawningTest {
    final TestGame g = new TestGame();
    final ServerLevel l = g.level;
    final Player p = g.player;
    final BuildingId forge = new BuildingId("forge");

    VillagePanelBlockEntity panel(UUID village, BuildingId building) {
        // The panel stands at 3,64,0, so panel spawns given no position appear at x 3, z 0.
        return new VillagePanelBlockEntity(new BlockPos(3, 64, 0), village, building);
    }

    /** A village nobody controls, far off. */
    Village other() {
        Village v = new Village(new VillageId(UUID.randomUUID()), new BlockPos(500, 64, 500), null);
        VillageSavedData.get(l).getVillageManager().addVillage(v);
        return v;
    }

    MillVillager check(MillVillager v, String home, String types, int x, int z) {
        assertTrue(l.getAllEntities().contains(v));
        assertEquals(g.village.getId().uuid(), v.getVillageId());
        assertEquals(new BuildingId(home), v.getHomeBuilding());
        // Only the type path after its first seven characters is compared with the listed names.
        assertTrue(List.of(types.split(" ")).contains(v.getVillagerTypeId().getPath().substring(7)), types);
        assertEquals(new BlockPos(x, 64, z), v.blockPosition());
        return v;
    }

    @Test
    void spawnsIntoThePlayersVillage() {
        VillagePanelBlockEntity forgePanel = panel(g.village.getId().uuid(), forge);
        // The closest controlled village places a knight or a lady at its townhall, at 6,1.
        check(MillVillagerAPI.createVillagerInClosestControlledVillage(p, VillageSavedData.get(l), new BlockPos(1, 64, 1)), "townhall", "knight lady", 6, 1);
        // The panel overload without a type equips a main-hand item. The explicit overload at 9,3,
        // with both flags false, leaves the hand empty.
        assertFalse(check(MillVillagerAPI.spawnVillagerFromPanel(p, l, forgePanel), "forge", "smith smith_wife", 3, 0).getMainHandItem().isEmpty());
        assertTrue(check(MillVillagerAPI.spawnVillagerFromPanel(p, l, forgePanel, id("smith"), new BlockPos(9, 64, 3), false, false),
                "forge", "smith", 9, 3).getMainHandItem().isEmpty());
        check(MillVillagerAPI.spawnVillagerFromBuilding(p, l, g.village, g.building("farm")), "farm", "farmer farmer_wife", 18, 1);
        // A null position spawns the villager at the building's own spot, 24,1 for the chapel.
        check(MillVillagerAPI.spawnVillager(p, l, g.village, id("priest"), null, g.building("chapel")), "chapel", "priest", 24, 1);
        check(MillVillagerAPI.spawnVillager(p, l, g.village, id("farmer"), new BlockPos(15, 64, 3), new BuildingId("farm"), true, null), "farm", "farmer", 15, 3);
        VillagerRecord r = new VillagerRecord(id("lady"), new BuildingId("townhall"), "Odo", "Bayeux");
        // The raw spawn takes its first and family name from the given record.
        MillVillager raw = check(MillVillagerAPI.spawnVillagerRaw(l, g.village, id("lady"), new BlockPos(4, 64, 4), r.getHomeBuilding(), true, r), "townhall", "lady", 4, 4);
        assertEquals("Odo Bayeux", raw.getFirstName() + " " + raw.getFamilyName());

        Player stranger = new Player(l, UUID.randomUUID());
        // Counted so the five refused calls can be shown to add no entity.
        int count = l.getAllEntities().size();
        assertNull(MillVillagerAPI.createVillagerInClosestControlledVillage(stranger, VillageSavedData.get(l), BlockPos.ZERO));
        assertNull(MillVillagerAPI.spawnVillagerFromPanel(stranger, l, forgePanel));
        assertNull(MillVillagerAPI.spawnVillagerFromBuilding(stranger, l, g.village, g.building("farm")));
        assertNull(MillVillagerAPI.spawnVillager(stranger, l, g.village, id("farmer"), null, g.building("farm")));
        assertNull(MillVillagerAPI.spawnVillager(stranger, l, g.village, id("farmer"), BlockPos.ZERO, null, true, null));
        assertEquals(count, l.getAllEntities().size());
    }

    @Test
    void spawnRules() {
        other();
        VillageSavedData data = VillageSavedData.get(l);
        assertNotNull(MillVillagerAPI.createVillagerInClosestControlledVillage(p, data, new BlockPos(1, 64, 1)));
        // nearer to someone else's village, the player's own is still the closest controlled one
        check(MillVillagerAPI.createVillagerInClosestControlledVillage(p, data, new BlockPos(400, 64, 400)), "townhall", "knight lady", 6, 1);
        // A panel with a null village id still resolves to the player's village, as `queryRules`
        // shows.
        VillagePanelBlockEntity forgePanel = panel(null, forge);
        // With the last flag true, a second smith at the forge is refused; with it false, another
        // smith spawns.
        assertNotNull(MillVillagerAPI.spawnVillagerFromPanel(p, l, forgePanel, id("smith"), null, true, true));
        assertNull(MillVillagerAPI.spawnVillagerFromPanel(p, l, forgePanel, id("smith"), null, true, true));
        assertNotNull(MillVillagerAPI.spawnVillagerFromPanel(p, l, forgePanel, id("smith"), null, true, false));
        // A type that does not belong to the farm yields null.
        assertNull(MillVillagerAPI.spawnVillager(p, l, g.village, ResourceLocation.parse("millenaire:norman/wizard"), null, g.building("farm")));
        // Exactly the four non-null spawns above are in the level.
        assertEquals(4, l.getAllEntities().size());
    }

    @Test
    void typeQueries() {
        assertEquals(List.of(id("smith"), id("smith_wife")), MillVillagerAPI.getVillagerTypesForBuilding(g.building("forge")));
        assertEquals(List.of(id("priest")), MillVillagerAPI.getVillagerTypesForBuildingPlanSet(ModCultures.getAllBuildingPlanSets().get(id("chapel"))));
        assertFalse(MillVillagerAPI.hasLivingResident(g.village, forge, id("smith")));
        MillVillagerAPI.spawnVillager(p, l, g.village, id("smith"), null, g.building("forge"));
        assertTrue(MillVillagerAPI.hasLivingResident(g.village, forge, id("smith")));
        assertFalse(MillVillagerAPI.hasLivingResident(g.village, new BuildingId("farm"), id("smith")));
        // Once a smith lives at the forge, only `smith_wife` is left unoccupied; after she spawns,
        // no type remains.
        assertEquals(id("smith_wife"), MillVillagerAPI.getRandomUnoccupiedVillagerType(l, g.village, g.building("forge")));
        MillVillagerAPI.spawnVillager(p, l, g.village, id("smith_wife"), null, g.building("forge"));
        assertNull(MillVillagerAPI.getRandomUnoccupiedVillagerType(l, g.village, g.building("forge")));
        assertSame(g.village, MillVillagerAPI.resolveVillageFromPanel(l, panel(g.village.getId().uuid(), forge)));
    }

    @Test
    void queryRules() {
        Village other = other();
        assertSame(other, MillVillagerAPI.resolveVillageFromPanel(l, panel(other.getId().uuid(), forge)));
        // An unknown village id, or a null one, falls back to the player's village when the panel
        // names a building. With neither id nor building the result is null.
        assertSame(g.village, MillVillagerAPI.resolveVillageFromPanel(l, panel(UUID.randomUUID(), forge)));
        assertSame(g.village, MillVillagerAPI.resolveVillageFromPanel(l, panel(null, forge)));
        assertNull(MillVillagerAPI.resolveVillageFromPanel(l, panel(null, null)));
        assertEquals(List.of(id("farmer"), id("farmer_wife")), MillVillagerAPI.getVillagerTypesForBuilding(g.building("farm")));
        // A building of the "mill" plan lists no villager types, so the result is an empty list.
        assertEquals(List.of(), MillVillagerAPI.getVillagerTypesForBuilding(new BuildingInstance(forge, id("mill"), null)));
    }
}
