/*
 * Tests that Millénaire villagers take an inner entity (an entity id plus NBT) from data-pack and
 * config mappings, from per-villager overrides and from their own save data. Each test builds a
 * fresh TestGame, then spawns, builds or loads villagers and reads their look through
 * IContainerVillager. A reload on a new VillagerMappingRegistry changes what game.spawn gives, so
 * the mappings are shared state, and a test that replaces them restores them with reloadResources.
 * Overrides are keyed by VillagerIdentityKey (village uuid, villager type, full name) and held by
 * MillVillagerAppearanceAPI. Saves go through the test server's saveWorld and loadWorld.
 */
package com.fendelin.millenairevillagerexpansion.mapping;

import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairevillagerexpansion.TestGame;
import com.fendelin.millenairevillagerexpansion.api.MillVillagerAppearanceAPI;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;
import org.millenaire.entity.MillEntities;
import org.millenaire.entity.MillVillager;
import org.millenaire.entity.ModelType;

class LooksTest {
    /**
     * A fixed village id for hand-built villagers and keys; it is not game.village's id.
     */
    private static final UUID VILLAGE = UUID.fromString("00000000-0000-0000-0000-00000000000a");

    /**
     * The cast succeeds only if the runtime MillVillager implements IContainerVillager; otherwise
     * each test fails with ClassCastException.
     */
    private static IContainerVillager c(MillVillager v) {
        return (IContainerVillager) v;
    }

    /** Inner id, NBT, attack damage, knockback resistance and hitbox of a villager, as one string. */
    private static String look(MillVillager v) {
        // One string lets a single assertEquals check id, NBT, attributes and hitbox together, as
        // in "minecraft:warden {sync_box:1b} 30.0 1.0 0.9x2.9". A villager with no inner entity
        // gives an empty id, hence the leading space in " {} 1.0 0.0 0.6x1.8". The float casts
        // print a width stored as 0.6F as 0.6 instead of its long double expansion.
        return c(v).getInnerEntityId() + " " + c(v).getInnerNbt() + " " + v.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue() + " "
                + v.getAttribute(Attributes.KNOCKBACK_RESISTANCE).getBaseValue() + " " + (float) v.getBoundingBox().getXsize() + "x" + (float) v.getBoundingBox().getYsize();
    }

    /** A villager made as Millénaire makes one: village and type set, then its appearance set up. */
    private static MillVillager villager(ServerLevel level, UUID village, ResourceLocation type, String first, String family) {
        MillVillager v = MillEntities.VILLAGER.create(level);
        v.setVillage(village, type, null);
        // With a null first name initAppearance is skipped, so the villager has no name and
        // VillagerIdentityKey.fromVillager gives null for it.
        if (first != null) {
            v.initAppearance(ModelType.MALE, null, null, null, 1.0F, first, family, "role");
        }
        return v;
    }

    /** A villager read from a save and added to the level, as a world load does. */
    private static MillVillager loaded(ServerLevel level, CompoundTag save) {
        MillVillager v = MillEntities.VILLAGER.create(level);
        // The save is read before the entity joins the level; the tests read the look only after
        // both steps.
        v.load(save);
        level.addFreshEntity(v);
        return v;
    }

    private static MillVillager find(ServerLevel level, UUID uuid) {
        // orElseThrow fails the test when no entity with that uuid made it through a save and
        // load.
        return (MillVillager) level.getAllEntities().stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElseThrow();
    }

    @Test
    void dataPackAndConfigMappingsLoadOnStartAndOnEachReload() {
        TestGame game = new TestGame();
        // The first pass checks the mappings loaded at start and the second checks them after a
        // resource reload.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals("minecraft:warden", c(game.spawn("knight")).getInnerEntityId());
            MillVillager smith = game.spawn("smith");
            // Attack damage 22.0 and knockback resistance 1.0 are the values the ignis type
            // registers, but the hitbox stays the villager's 0.6x1.8 because this mapping's NBT
            // has no sync_box.
            assertEquals("cataclysm:ignis {Health:30.0d} 22.0 1.0 0.6x1.8", look(smith));
            game.server.reloadResources();
        }
    }

    @Test
    void spawnedVillagerWearsItsMappedLook() {
        TestGame game = new TestGame();
        // With sync_box:1b the hitbox becomes the warden's 0.9x2.9, while the attributes come from
        // the warden in every case.
        assertEquals("minecraft:warden {sync_box:1b} 30.0 1.0 0.9x2.9", look(game.spawn("knight")));
        // The priest has no mapping, so it keeps its own attack damage of 1.0 and knockback
        // resistance of 0.0.
        assertEquals(" {} 1.0 0.0 0.6x1.8", look(game.spawn("priest")));
    }

    @Test
    void mappingNbtKeepsAnApostrophe() {
        MillVillager wife = new TestGame().spawn("farmer_wife");
        assertEquals("Marisa's Broom", c(wife).getInnerNbt().getString("YsmModelName"));
    }

    @Test
    void weightsBelowOneCountAsOneAndTheIdentityPicksTheCandidate() {
        TestGame game = new TestGame();
        Set<String> picked = new HashSet<>();
        for (String first : new String[]{"Guillaume", "Robert", "Richard", "Raoul"}) {
            for (String family : new String[]{"Dupont", "Lefèvre", "Martel", "Giffard"}) {
                String id = c(villager(game.level, VILLAGE, TestGame.id("farmer"), first, family)).getInnerEntityId();
                // A second villager with the same identity must get the same id, so the pick
                // depends only on village, type and name, not on randomness.
                assertEquals(id, c(villager(game.level, VILLAGE, TestGame.id("farmer"), first, family)).getInnerEntityId());
                picked.add(id);
            }
        }
        // The 16 name pairs must hit both candidates and nothing else.
        assertEquals(Set.of("cataclysm:ancient_remnant", "cataclysm:the_leviathan"), picked);
    }

    @Test
    void reloadReplacesMappingsAndSkipsABadFile() {
        TestGame game = new TestGame();
        Path pack = Path.of("datapacks/test_pack/data/testpack/mappings");
        // Insertion order puts the bad file first, so the test also shows that a failed file does
        // not stop the next one from loading.
        Map<ResourceLocation, Path> files = new LinkedHashMap<>();
        files.put(ResourceLocation.parse("testpack:mappings/a.json"), pack.resolve("wrong_shape.json"));
        files.put(ResourceLocation.parse("testpack:mappings/b.json"), pack.resolve("farmers.json"));
        try {
            new VillagerMappingRegistry().reload(folder -> files, new ProfilerFiller() { });
            // Replacing the mappings drops the knight mapping entirely, so a reload replaces
            // rather than merges.
            assertEquals("", c(game.spawn("knight")).getInnerEntityId(), "knights.json is gone");
            assertTrue(c(game.spawn("farmer")).getInnerEntityId().startsWith("cataclysm:"));
            assertEquals("cataclysm:ignis", c(game.spawn("smith")).getInnerEntityId());
        } finally {
            // Restores the normal mappings so later tests do not see this reduced set.
            game.server.reloadResources();
        }
    }

    @Test
    void goalSetUpGivesTheOverrideElseTheMapping() throws Exception {
        TestGame game = new TestGame();
        CompoundTag save = game.spawn("priest").saveWithoutId(new CompoundTag());
        // The priest save carries no inner entity, so after the type is changed to knight the
        // loaded villager must pick the knight mapping.
        save.putString("villagerType", "millenaire:norman/knight");
        MillVillager knight = loaded(game.level, save);
        assertEquals("minecraft:warden", c(knight).getInnerEntityId());

        CompoundTag nbt = TagParser.parseTag("{sync_box:1b}");
        MillVillagerAppearanceAPI.get(game.level).setOverride(VillagerIdentityKey.fromVillager(knight), "cataclysm:ignis", nbt);
        // The override wins over the knight's warden mapping, and its sync_box gives the ignis
        // hitbox of 1.6x4.0.
        assertEquals("cataclysm:ignis {sync_box:1b} 22.0 1.0 1.6x4.0", look(loaded(game.level, save)));

        save.putString("family_name", "");
        // With an empty saved family_name the loaded villager gets no inner entity at all, neither
        // the override nor the mapping.
        assertEquals("", c(loaded(game.level, save)).getInnerEntityId());
    }

    @Test
    void appearanceOverridesAreKeptInTheWorld() throws Exception {
        TestGame game = new TestGame();
        MillVillager priest = game.spawn("priest");
        VillagerIdentityKey key = VillagerIdentityKey.fromVillager(priest);
        VillagerIdentityKey other = new VillagerIdentityKey(VILLAGE, "millenaire:norman/lady", "Emma Martel");
        CompoundTag nbt = TagParser.parseTag("{sync_box:1b}");
        MillVillagerAppearanceAPI api = MillVillagerAppearanceAPI.get(game.level);
        api.setOverride(key, "minecraft:warden", nbt);
        api.setOverride(other, "minecraft:pig", null);
        // A null NBT given to setOverride comes back as an empty CompoundTag.
        assertEquals(new MillVillagerAppearanceAPI.OverrideAppearance("minecraft:pig", new CompoundTag()), api.getOverride(other));
        api.removeOverride(other);
        assertNull(api.getOverride(other));

        ServerLevel level = game.server.loadWorld(game.server.saveWorld());
        MillVillagerAppearanceAPI reread = MillVillagerAppearanceAPI.get(level);
        assertEquals(new MillVillagerAppearanceAPI.OverrideAppearance("minecraft:warden", nbt), reread.getOverride(key));
        assertNull(reread.getOverride(other));
        // The override survives the world save and load, and it is applied to the reloaded priest
        // even though priests have no mapping.
        assertEquals("minecraft:warden {sync_box:1b} 30.0 1.0 0.9x2.9", look(find(level, priest.getUUID())));
    }

    @Test
    void identityKeyComesFromTheSavedVillager() {
        TestGame game = new TestGame();
        MillVillager knight = game.spawn("knight");
        VillagerIdentityKey key = VillagerIdentityKey.fromVillager(knight);
        // The full name is the first and family names joined by one space.
        assertEquals(new VillagerIdentityKey(game.village.getId().uuid(), "millenaire:norman/knight",
                knight.getFirstName() + " " + knight.getFamilyName()), key);
        assertEquals(key, VillagerIdentityKey.fromStorageKey(key.toStorageKey()));
        VillagerIdentityKey hashName = new VillagerIdentityKey(VILLAGE, "t", "A#B");
        // A '#' inside the name must not break the round trip through the storage key.
        assertEquals(hashName, VillagerIdentityKey.fromStorageKey(hashName.toStorageKey()));

        ResourceLocation type = TestGame.id("priest");
        // A missing family name gives the first name alone, with no trailing space.
        assertEquals("Emma", VillagerIdentityKey.fromVillager(villager(game.level, VILLAGE, type, "Emma", null)).fullName());
        assertNull(VillagerIdentityKey.fromVillager(villager(game.level, null, type, "Emma", "Martel")));
        assertNull(VillagerIdentityKey.fromVillager(villager(game.level, VILLAGE, null, "Emma", "Martel")));
        assertNull(VillagerIdentityKey.fromVillager(villager(game.level, VILLAGE, type, null, null)));
        // A malformed storage key gives null rather than throwing; the same holds for a key with
        // only two parts.
        assertNull(VillagerIdentityKey.fromStorageKey("not-a-uuid#t#n"));
        assertNull(VillagerIdentityKey.fromStorageKey(VILLAGE + "#t"));
    }

    @Test
    void innerEntityIsSavedAndLoadedBack() throws Exception {
        TestGame game = new TestGame();
        MillVillager knight = game.spawn("knight");
        CompoundTag nbt = TagParser.parseTag("{sync_box:1b,Health:30.0d}");
        c(knight).setInnerEntityId("cataclysm:ignis");
        c(knight).setInnerNbt(nbt);
        CompoundTag save = knight.saveWithoutId(new CompoundTag());
        assertEquals("cataclysm:ignis", save.getString("InnerEntityId"));
        assertEquals(nbt, save.getCompound("InnerEntityNbt"));
        CompoundTag plain = game.spawn("priest").saveWithoutId(new CompoundTag());
        // A villager without an inner entity writes neither key to its save.
        assertFalse(plain.contains("InnerEntityId") || plain.contains("InnerEntityNbt"));

        MillVillager back = find(game.server.loadWorld(game.server.saveWorld()), knight.getUUID());
        // The Health in the NBT leaves the checked attributes alone, while sync_box gives the
        // ignis hitbox.
        assertEquals("cataclysm:ignis {sync_box:1b,Health:30.0d} 22.0 1.0 1.6x4.0", look(back));
    }

    @Test
    void savedLookComesBackOverTheCurrentMapping() {
        TestGame game = new TestGame();
        MillVillager knight = game.spawn("knight");
        c(knight).setInnerEntityId("cataclysm:scylla");
        c(knight).setInnerNbt(new CompoundTag());
        String saved = look(knight);
        // The setters apply the scylla attack damage of 21.0 at once, and the hitbox stays 0.6x1.8
        // because the NBT is empty.
        assertEquals("cataclysm:scylla {} 21.0 1.0 0.6x1.8", saved);
        // After the reload the saved scylla look is kept rather than replaced by the knight's
        // warden mapping.
        assertEquals(saved, look(find(game.server.loadWorld(game.server.saveWorld()), knight.getUUID())));
    }
}
