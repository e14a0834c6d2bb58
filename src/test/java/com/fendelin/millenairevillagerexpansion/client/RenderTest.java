/*
 * Renders client villagers with `MillVillagerRenderer` and reads back what the entity render
 * dispatcher recorded. `render` empties earlier records through `takeDrawn` first, so each call
 * returns only its own draws. For a knight with the warden look, the dummy's model is drawn,
 * followed by the villager's name tag and item icons, and sleeping changes the recorded yaw, pose
 * and rotations. A priest without a dummy keeps its own model.
 */
package com.fendelin.millenairevillagerexpansion.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairevillagerexpansion.TestGame;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher.Drawn;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

import org.junit.jupiter.api.Test;
import org.millenaire.client.render.MillVillagerRenderer;
import org.millenaire.entity.MillVillager;

/** The renderer mixin draws the dummy in place of the villager. */
class RenderTest {

    static List<Drawn> render(MillVillager v, float yaw) {
        Minecraft.getInstance().getEntityRenderDispatcher().takeDrawn();
        new MillVillagerRenderer().render(v, yaw, 1F, new PoseStack(), new MultiBufferSource() { }, 0xF000F0);
        return Minecraft.getInstance().getEntityRenderDispatcher().takeDrawn();
    }

    static void assertDrawn(MillVillager v, List<Drawn> drawn, String model) {
        // The expected order is: the model, then a name tag with the villager's display name, then
        // floating icons of its main-hand item. The name tag belongs to the villager, not to the
        // dummy.
        assertEquals(List.of(model, "name tag \"" + v.getDisplayName().getString() + "\"", "floating icons " + List.of(v.getMainHandItem())),
                drawn.stream().map(Drawn::what).toList());
        assertSame(v, drawn.get(1).entity());
    }

    @Test
    void dummyIsDrawnStandingAndSleepingWithNameTagAndIcons() {
        TestGame game = new TestGame();
        MillVillager v = TestGame.onClient(game.spawn("knight"));
        v.level().tick();
        LivingEntity dummy = ((IContainerVillager) v).getDelegateEntity();

        List<Drawn> drawn = render(v, 30F);
        assertDrawn(v, drawn, "model of minecraft:warden");
        assertEquals(new Drawn("model of minecraft:warden", dummy, 30F, Pose.STANDING, List.of()), drawn.get(0));

        // Asleep without a bed: laid down by hand, facing opposite the yaw, drawn at yaw 0.
        v.setVillagerSleeping(true);
        v.setYRot(40F);
        drawn = render(v, 40F);
        assertDrawn(v, drawn, "model of minecraft:warden");
        // Trace for yaw 40: turn 180 − 40 = 140 about Y, lay the body on its side with 90 about Z,
        // then turn 270 about Y.
        assertEquals(new Drawn("model of minecraft:warden", dummy, 0F, Pose.SLEEPING, List.of(Axis.YP.rotationDegrees(140F),
                Axis.ZP.rotationDegrees(90F), Axis.YP.rotationDegrees(270F))), drawn.get(0));

        // The villager's bed faces east while the dummy still lies where it fell asleep.
        BlockPos bed = new BlockPos(5, 64, 9);
        v.level().placeBed(bed, Direction.EAST);
        v.setSleepingPos(bed);
        // The east-facing bed replaces the first turn with 270, while the dummy itself is not yet
        // in the bed.
        assertEquals(List.of(Axis.YP.rotationDegrees(270F), Axis.ZP.rotationDegrees(90F), Axis.YP.rotationDegrees(270F)),
                render(v, 40F).get(0).rotations());

        // After a tick the dummy lies in that bed too, so its own renderer turns it.
        v.level().tick();
        drawn = render(v, 40F);
        assertDrawn(v, drawn, "model of minecraft:warden");
        // Now the dummy sleeps in the bed itself, so no extra rotations are recorded and the real
        // yaw 40 is used.
        assertEquals(new Drawn("model of minecraft:warden", dummy, 40F, Pose.SLEEPING, List.of()), drawn.get(0));

        v.setVillagerSleeping(false);
        v.clearSleepingPos();
        assertEquals(Pose.STANDING, render(v, 40F).get(0).pose());
        // No tick has run, yet the dummy's sleeping position is already empty after this render.
        assertTrue(dummy.getSleepingPos().isEmpty());
    }

    @Test
    void villagerWithoutDummyKeepsItsOwnModel() {
        MillVillager v = TestGame.onClient(new TestGame().spawn("priest"));
        v.level().tick();
        List<Drawn> drawn = render(v, 0F);
        assertDrawn(v, drawn, "model of millenaire:villager");
        // Without a dummy, the villager itself is the entity behind the model.
        assertSame(v, drawn.get(0).entity());
    }
}
