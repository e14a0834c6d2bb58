/*
 * The host's part, in one short game session: boots the mod as NeoForge does, starts a server world
 * (data packs loaded) with a village the player controls, spawns villagers through the API and
 * prints their looks, saves the world and loads it again, then shows the villagers on a client,
 * renders them, and triggers the skills named on the command line; last, it switches a look on the
 * server, as another mod may, and shows it reaching the client. Run it in example/run, the game
 * directory, with the stubs jar as the Mixin agent (see the README).
 */
package com.fendelin.millenairevillagerexpansion.example;

import com.fendelin.millenairevillagerexpansion.MillenaireVillagerExpansion;
import com.fendelin.millenairevillagerexpansion.api.MillVillagerAPI;
import com.fendelin.millenairevillagerexpansion.api.MillVillagerAppearanceAPI;
import com.fendelin.millenairevillagerexpansion.mapping.VillagerIdentityKey;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;
import com.github.L_Ender.lionfishapi.server.animation.IAnimatedEntity;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.joml.AxisAngle4f;
import org.joml.Quaternionf;
import org.millenaire.block.VillagePanelBlockEntity;
import org.millenaire.building.BuildingId;
import org.millenaire.building.BuildingInstance;
import org.millenaire.client.render.MillVillagerRenderer;
import org.millenaire.entity.MillEntities;
import org.millenaire.entity.MillVillager;
import org.millenaire.village.Village;
import org.millenaire.village.VillageId;
import org.millenaire.village.VillageSavedData;
import org.millenaire.village.VillagerRecord;

/**
 * Runs one scripted game session against the mod and prints what each step yields, so the output
 * can be read top to bottom. main builds the mod bus and a server level with two villages, then
 * spawns villagers through MillVillagerAPI; spawn keeps only the non-null results. describe prints
 * each villager's server-side look, attributes and hitbox. After a save and load, the villagers
 * are copied to a client level, and render draws them and drains the dispatcher's drawn records.
 * animations reads which animations a delegate entity is playing by reflection. The client list is
 * mapped from the loaded list in the same order, and the last section relies on that to match a
 * server villager with its client copy.
 */
public final class ExampleSession {
    /**
     * One shared buffer source is handed to every render call; what was drawn is read back
     * afterwards through the dispatcher's takeDrawn, not from this buffer.
     */
    private static final MultiBufferSource BUFFER = new MultiBufferSource() { };

    private ExampleSession() {
    }

    /**
     * args[0], when given, is a list of skill names separated by commas or spaces; with no
     * arguments the skill loop is skipped.
     */
    public static void main(String[] args) {
        // NeoForge's part: the mod event bus, the mod's construction, common setup.
        IEventBus modBus = BusBuilder.builder().build();
        // The mod is constructed before common setup is posted, so the listeners it registers on
        // modBus are already there to receive the event.
        new MillenaireVillagerExpansion(modBus);
        modBus.post(new FMLCommonSetupEvent());

        // A server world, with the data packs of datapacks/ loaded, and a village the player controls.
        MinecraftServer server = new MinecraftServer(Path.of(""));
        ServerLevel level = server.overworld();
        // nameUUIDFromBytes gives the same UUID on every run, so the player and village ids stay
        // stable between runs.
        Player player = new Player(level, UUID.nameUUIDFromBytes("player".getBytes()));
        // The owner is the player's UUID, which makes this the village the player controls.
        Village village = new Village(new VillageId(UUID.nameUUIDFromBytes("village".getBytes())), new BlockPos(0, 64, 0), player.getUUID());
        // Buildings sit 6 blocks apart along x; for example, the forge gets id "forge@8" and
        // stands at (8, 64, 2).
        BuildingInstance townhall = building(village, "townhall", 2);
        BuildingInstance forge = building(village, "forge", 8);
        BuildingInstance farm = building(village, "farm", 14);
        BuildingInstance chapel = building(village, "chapel", 20);
        // Owned by a random UUID, so it never belongs to the player; at (500, 64, 500) it is the
        // village nearest the later spawn at (490, 64, 490).
        Village elsewhere = new Village(new VillageId(UUID.nameUUIDFromBytes("elsewhere".getBytes())), new BlockPos(500, 64, 500), UUID.randomUUID());
        building(elsewhere, "townhall", 502);
        // Both villages go into the level's village manager, which is where the
        // closest-controlled-village lookup gets its candidates.
        VillageSavedData villages = VillageSavedData.get(level);
        villages.getVillageManager().addVillage(village);
        villages.getVillageManager().addVillage(elsewhere);

        section("Spawning through MillVillagerAPI");
        // This panel names the village's UUID and the townhall's building id.
        VillagePanelBlockEntity townhallPanel = new VillagePanelBlockEntity(new BlockPos(3, 64, 0), village.getId().uuid(), townhall.getId());
        // This panel names no village, only the forge's id; the end of this section prints which
        // village resolveVillageFromPanel finds for it.
        VillagePanelBlockEntity forgePanel = new VillagePanelBlockEntity(new BlockPos(9, 64, 0), null, forge.getId());
        List<MillVillager> spawned = new ArrayList<>();
        // Each spawn call prints its outcome, and a null result is printed as "null" without being
        // kept.
        spawn(spawned, "closest controlled village", MillVillagerAPI.createVillagerInClosestControlledVillage(player, villages, new BlockPos(1, 64, 1)));
        spawn(spawned, "village panel, defaults", MillVillagerAPI.spawnVillagerFromPanel(player, level, townhallPanel));
        spawn(spawned, "village panel, smith at (9, 64, 3)", MillVillagerAPI.spawnVillagerFromPanel(player, level, forgePanel,
                ResourceLocation.parse("millenaire:norman/smith"), new BlockPos(9, 64, 3), true, true));
        spawn(spawned, "from the forge", MillVillagerAPI.spawnVillagerFromBuilding(player, level, village, forge));
        spawn(spawned, "spawnVillager, farmer of the farm", MillVillagerAPI.spawnVillager(player, level, village,
                ResourceLocation.parse("millenaire:norman/farmer"), null, farm));
        spawn(spawned, "spawnVillager, farmer's wife at (15, 64, 3)", MillVillagerAPI.spawnVillager(player, level, village,
                ResourceLocation.parse("millenaire:norman/farmer_wife"), new BlockPos(15, 64, 3), farm.getId(), true, null));
        // Picks the first record of type norman/farmer left by the earlier farmer spawn;
        // orElseThrow ends the session if no such record exists.
        VillagerRecord farmerRecord = village.getVillagerRecords().values().stream()
                .filter(r -> r.getVillagerTypeId().getPath().equals("norman/farmer")).findFirst().orElseThrow();
        // Reuses that record's type and home building, so the same farmer is spawned a second time
        // at (16, 64, 4).
        spawn(spawned, "spawnVillagerRaw, the farmer's record again", MillVillagerAPI.spawnVillagerRaw(level, village,
                farmerRecord.getVillagerTypeId(), new BlockPos(16, 64, 4), farmerRecord.getHomeBuilding(), false, farmerRecord));
        spawn(spawned, "from the chapel", MillVillagerAPI.spawnVillagerFromBuilding(player, level, village, chapel));
        // The player's village is nearer to (490, 64, 490) than the other is only in the sense of
        // ownership; the printed result shows what the API does when the player's village is full.
        spawn(spawned, "near someone else's village, the player's full", MillVillagerAPI.createVillagerInClosestControlledVillage(player, villages, new BlockPos(490, 64, 490)));
        spawn(spawned, "a second smith at the forge", MillVillagerAPI.spawnVillagerFromPanel(player, level, forgePanel,
                ResourceLocation.parse("millenaire:norman/smith"), null, true, true));
        // The type path norman/wizard is not one the data packs define, so the printed result
        // shows how the API handles an unknown type.
        spawn(spawned, "an unknown type", MillVillagerAPI.spawnVillager(player, level, village, ResourceLocation.parse("millenaire:norman/wizard"), null, farm));
        System.out.println("types of the farm: " + MillVillagerAPI.getVillagerTypesForBuilding(farm)
                + "; a free one there: " + MillVillagerAPI.getRandomUnoccupiedVillagerType(level, village, farm)
                + "; forge panel's village: " + (MillVillagerAPI.resolveVillageFromPanel(level, forgePanel) == village ? "the player's" : "?"));

        section("Looks on the server");
        spawned.forEach(ExampleSession::describe);
        // The farmer's wife is chosen for the override; orElseThrow fails if her spawn returned
        // null.
        MillVillager unlooked = spawned.stream().filter(v -> v.getVillagerTypeId().getPath().equals("norman/farmer_wife")).findFirst().orElseThrow();
        VillagerIdentityKey key = VillagerIdentityKey.fromVillager(unlooked);
        // The override stores an entity type id with empty NBT in the level's appearance store,
        // under the villager's identity key.
        MillVillagerAppearanceAPI.get(level).setOverride(key, "cataclysm:scylla", new CompoundTag());
        System.out.println("override set for " + key.toStorageKey() + " -> cataclysm:scylla");

        section("World saved, loaded into a fresh level, data packs reloaded");
        // The level is replaced by the reloaded one; from here on, every lookup, including the
        // override, goes through the fresh level and not the objects in spawned.
        level = server.loadWorld(server.saveWorld());
        server.reloadResources();
        // The same key is read from the new level's store, which shows whether the override
        // survived the save.
        MillVillagerAppearanceAPI.OverrideAppearance override = MillVillagerAppearanceAPI.get(level).getOverride(key);
        System.out.println("override read back: " + override.entityType() + " " + override.nbt());
        List<MillVillager> loaded = level.getAllEntities().stream().filter(MillVillager.class::isInstance).map(MillVillager.class::cast).toList();
        loaded.forEach(ExampleSession::describe);

        section("On the client");
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        // The villager renderer is registered before any render call, since render asks the
        // dispatcher for the villager's renderer.
        dispatcher.register(MillEntities.VILLAGER, new MillVillagerRenderer());
        ClientLevel client = new ClientLevel();
        // addEntityFromServer returns each client copy, so shown lines up index for index with
        // loaded.
        List<MillVillager> shown = loaded.stream().map(client::addEntityFromServer).toList();
        // The copies are ticked before the first render; render prints "no dummy" for a copy that
        // still has no delegate entity.
        for (int i = 0; i < 3; i++) {
            client.tick();
        }
        shown.forEach(v -> render(v, dispatcher));
        // Picks the copy whose inner entity is minecraft:warden; which villager that is comes from
        // the mappings, and orElseThrow fails if none has it.
        MillVillager wardenVillager = shown.stream().filter(v -> ((IContainerVillager) v).getInnerEntityId().equals("minecraft:warden")).findFirst().orElseThrow();
        // Sleeping is first shown without a bed, then with a bed facing east at the villager's own
        // block; each change gets a tick before it is rendered.
        wardenVillager.setVillagerSleeping(true);
        client.tick();
        System.out.println("-- " + name(wardenVillager) + " sleeps where there is no bed");
        render(wardenVillager, dispatcher);
        client.placeBed(wardenVillager.blockPosition(), Direction.EAST);
        wardenVillager.setSleepingPos(wardenVillager.blockPosition());
        client.tick();
        System.out.println("-- " + name(wardenVillager) + " sleeps in a bed facing east");
        render(wardenVillager, dispatcher);
        // Sleep is undone so the later sections start with the warden villager awake.
        wardenVillager.setVillagerSleeping(false);
        wardenVillager.clearSleepingPos();

        section("Swings and skills");
        // Every copy swings, and two ticks pass before the animations are printed, so the swing
        // has been handled by each tick.
        for (MillVillager villager : shown) {
            villager.swing(InteractionHand.MAIN_HAND, true);
        }
        client.tick();
        client.tick();
        shown.forEach(v -> System.out.println(name(v) + " swings -> " + animations(v)));
        // The regex treats any run of commas and spaces as one separator, so "poke, stomp" gives
        // ["poke", "stomp"].
        for (String skill : args.length > 0 ? args[0].split("[, ]+") : new String[0]) {
            // Eight ticks between skills let the previous skill play on before the next one is
            // triggered.
            for (int i = 0; i < 8; i++) {
                client.tick();
            }
            for (MillVillager villager : shown) {
                // The returned flag tells whether the skill started; villager.swinging is printed
                // as well, because the fallback can turn an unhandled name into a swing.
                boolean started = ((IContainerVillager) villager).triggerActionWithFallback(skill);
                System.out.println(name(villager) + " '" + skill + "' -> " + started + ", " + animations(villager)
                        + (villager.swinging ? ", villager swings" : ""));
            }
        }
        // Fifty ticks let the earlier skills run out before the timed slash is tested.
        for (int i = 0; i < 50; i++) {
            client.tick();
        }

        section("The JSON adapter's timed skill 'slash' (windup 4, recovery 6)");
        MillVillager jsonVillager = shown.stream().filter(v -> ((IContainerVillager) v).getInnerEntityId().equals("cataclysm:maledictus")).findFirst().orElseThrow();
        System.out.println("slash -> " + ((IContainerVillager) jsonVillager).triggerActionWithFallback("slash") + ", " + animations(jsonVillager));
        // Eleven ticks cover windup 4 plus recovery 6 and one more, and each tick also prints
        // whether a second slash is accepted at that point.
        for (int tick = 1; tick <= 11; tick++) {
            client.tick();
            System.out.println("tick " + tick + ": " + animations(jsonVillager) + "; slash again -> "
                    + ((IContainerVillager) jsonVillager).triggerActionWithFallback("slash"));
        }

        section("Another mod switches the priest's look on the server");
        // The index is found in shown and then used on loaded, which works only because both lists
        // are in the same order.
        int priest = shown.indexOf(shown.stream().filter(v -> v.getVillagerTypeId().getPath().equals("norman/priest")).findFirst().orElseThrow());
        // The look is changed on the server copy only: first the inner entity id, then NBT
        // carrying sync_box true.
        CompoundTag syncBox = new CompoundTag();
        syncBox.putBoolean("sync_box", true);
        ((IContainerVillager) loaded.get(priest)).setInnerEntityId("cataclysm:the_harbinger");
        ((IContainerVillager) loaded.get(priest)).setInnerNbt(syncBox);
        describe(loaded.get(priest));
        // One client tick passes, and then the client copy is described to show whether the change
        // reached it.
        client.tick();
        System.out.print("on the client, a tick later: ");
        describe(shown.get(priest));
        render(shown.get(priest), dispatcher);
    }

    /**
     * Creates a building with id planSet@x and plan millenaire:norman/planSet at (x, 64, 2), and
     * adds it to the village.
     */
    private static BuildingInstance building(Village village, String planSet, int x) {
        BuildingInstance building = new BuildingInstance(new BuildingId(planSet + "@" + x), ResourceLocation.parse("millenaire:norman/" + planSet), new BlockPos(x, 64, 2));
        village.addBuilding(building);
        return building;
    }

    /**
     * Prints the villager's name, type, home building name, position and main-hand item, or
     * "null"; only a non-null villager is added to the list.
     */
    private static void spawn(List<MillVillager> spawned, String how, MillVillager villager) {
        System.out.println(how + ": " + (villager == null ? "null" : name(villager) + ", " + villager.getVillagerTypeId()
                + ", home " + villager.getHomeBuilding().name() + ", at " + position(villager) + ", holds " + villager.getMainHandItem()));
        if (villager != null) {
            spawned.add(villager);
        }
    }

    /**
     * Prints the inner entity id, shown as "(none)" when empty, with its NBT, attack damage,
     * knockback resistance, and the bounding box's x and y sizes; Locale.ROOT keeps the decimal
     * point a dot.
     */
    private static void describe(MillVillager villager) {
        IContainerVillager container = (IContainerVillager) villager;
        AABB box = villager.getBoundingBox();
        System.out.printf(Locale.ROOT, "%s: look %s %s, attack damage %.1f, knockback resistance %.1f, hitbox %.1f x %.1f%n", name(villager),
                container.getInnerEntityId().isEmpty() ? "(none)" : container.getInnerEntityId(), container.getInnerNbt(),
                villager.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), villager.getAttribute(Attributes.KNOCKBACK_RESISTANCE).getValue(),
                box.getXsize(), box.getYsize());
    }

    /**
     * Renders at partial tick 1.0 with the villager's own yaw, then prints the delegate entity's
     * type, position, health and pose, then drains and prints what the dispatcher recorded as
     * drawn.
     */
    private static void render(MillVillager villager, EntityRenderDispatcher dispatcher) {
        // The delegate is read before rendering, and null is printed as "no dummy".
        LivingEntity dummy = ((IContainerVillager) villager).getDelegateEntity();
        dispatcher.getRenderer(villager).render(villager, villager.getYRot(), 1.0F, new PoseStack(), BUFFER, 0xF000F0);
        System.out.println(name(villager) + ": " + (dummy == null ? "no dummy" : String.format(Locale.ROOT,
                "dummy %s at %s, health %.0f/%.0f, pose %s", dummy.getType(), position(dummy), dummy.getHealth(), dummy.getMaxHealth(), dummy.getPose())));
        // takeDrawn returns the records of this render, so the next render call starts from an
        // empty list.
        for (EntityRenderDispatcher.Drawn drawn : dispatcher.takeDrawn()) {
            StringBuilder rotations = new StringBuilder();
            for (Quaternionf rotation : drawn.rotations()) {
                // Each rotation quaternion is turned into an axis and angle; for example, a
                // quarter turn about y prints " 90° about (0, 1, 0)".
                AxisAngle4f turn = new AxisAngle4f(rotation);
                rotations.append(String.format(Locale.ROOT, " %.0f° about (%.0f, %.0f, %.0f)", Math.toDegrees(turn.angle), turn.x, turn.y, turn.z));
            }
            System.out.println("    drew " + drawn.what() + ", yaw " + drawn.yaw() + ", pose " + drawn.pose()
                    + (rotations.length() == 0 ? "" : ", turned" + rotations));
        }
    }

    /** The dummy's started animation states, its Lionfish animation, and a maid's model. */
    private static String animations(MillVillager villager) {
        // Without a delegate entity there is nothing to inspect.
        LivingEntity dummy = ((IContainerVillager) villager).getDelegateEntity();
        if (dummy == null) {
            return "no dummy";
        }
        List<String> playing = new ArrayList<>();
        try {
            // Walks from the dummy's class up the superclass chain, stopping before LivingEntity,
            // so only fields declared below LivingEntity are inspected.
            for (Class<?> type = dummy.getClass(); type != LivingEntity.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    boolean isStatic = Modifier.isStatic(field.getModifiers());
                    // Instance AnimationState fields are listed by name when started.
                    if (!isStatic && field.getType() == AnimationState.class && ((AnimationState) field.get(dummy)).isStarted()) {
                        playing.add(field.getName());
                    }
                    // Static fields are listed when they hold the exact Animation object the
                    // Lionfish entity is playing, so the constant's name is what gets printed.
                    if (isStatic && dummy instanceof IAnimatedEntity animated && animated.getAnimation() != IAnimatedEntity.NO_ANIMATION
                            && field.get(null) == animated.getAnimation()) {
                        playing.add(field.getName());
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Reflection failures are rethrown unchecked, ending the session.
            throw new IllegalStateException(e);
        }
        // For a maid, its model id and both hand items are added to the list.
        if (dummy instanceof EntityMaid maid) {
            playing.add("model " + maid.getModelId() + ", hands " + maid.getMainHandItem() + " / " + maid.getOffhandItem());
        }
        return dummy.getType() + " " + playing;
    }

    /**
     * Display name plus type path, for example "Name (norman/smith)".
     */
    private static String name(MillVillager villager) {
        return villager.getDisplayName().getString() + " (" + villager.getVillagerTypeId().getPath() + ")";
    }

    private static String position(LivingEntity entity) {
        return String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", entity.getX(), entity.getY(), entity.getZ());
    }

    private static void section(String title) {
        System.out.println();
        System.out.println("== " + title + " ==");
    }
}
