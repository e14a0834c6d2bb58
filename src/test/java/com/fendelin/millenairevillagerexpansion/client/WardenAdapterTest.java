/*
 * Drives a knight's client warden dummy through skill triggers and level ticks. `tickTo` advances
 * the client level until the villager's `tickCount` reaches a target, so each assertion refers to
 * an exact tick. The tests check which animation state and pose each skill starts, and that anger,
 * tendril and heart animations and the attack animation follow the villager's target and swing.
 */
package com.fendelin.millenairevillagerexpansion.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairevillagerexpansion.TestGame;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;
import org.millenaire.entity.MillVillager;

/** The Warden adapter drives the dummy of a knight (minecraft:warden look) on the client. */
class WardenAdapterTest {

    static void tickTo(MillVillager v, int tick) {
        // Each level tick raises the villager's `tickCount`, so the loop stops exactly at the
        // target.
        while (v.tickCount < tick) {
            v.level().tick();
        }
    }

    @Test
    void skillsStartTheWardensAnimations() {
        MillVillager v = TestGame.onClient(new TestGame().spawn("knight"));
        IContainerVillager c = (IContainerVillager) v;
        Warden w = (Warden) c.getDelegateEntity();
        tickTo(v, 3);
        String[] skills = {"sonic_boom", "roar", "sniff", "attack"};
        AnimationState[] states = {w.sonicBoomAnimationState, w.roarAnimationState, w.sniffAnimationState, w.attackAnimationState};
        // Expected poses after each trigger: `sonic_boom` and `roar` leave the warden roaring,
        // while `sniff` and `attack` keep it standing. The pose is reset before each trigger.
        Pose[] poses = {Pose.ROARING, Pose.ROARING, Pose.STANDING, Pose.STANDING};
        for (int i = 0; i < skills.length; i++) {
            w.setPose(Pose.STANDING);
            assertTrue(c.triggerActionWithFallback(skills[i]), skills[i]);
            assertTrue(states[i].isStarted(), skills[i]);
            // All four skills are triggered at tick 3, so each state records 3 as its start.
            assertEquals(3, states[i].getStartTick());
            assertEquals(poses[i], w.getPose(), skills[i]);
        }
        assertFalse(c.triggerActionWithFallback("dig"));
        // An unknown skill returns false and, unlike the default adapter, does not make the
        // villager swing.
        assertFalse(v.swinging);
    }

    @Test
    void angerTendrilsHeartbeatAndAttackFollowTheVillager() {
        MillVillager v = TestGame.onClient(new TestGame().spawn("knight"));
        Warden w = (Warden) ((IContainerVillager) v).getDelegateEntity();
        tickTo(v, 40);
        // With no target, the heart animation reads 10 at tick 40 and has dropped to 0 by tick 50.
        assertEquals(10, w.getHeartAnimation());
        tickTo(v, 50);
        assertEquals("0 0 0", w.getClientAngerLevel() + " " + w.getTendrilAnimation() + " " + w.getHeartAnimation());

        v.setTarget(new Player(v.level(), UUID.randomUUID()));
        tickTo(v, 59);
        // With a target, anger reads 150 by tick 59. Tendril and heart reach 10 on tick 60, and
        // the heart has dropped to 9 on tick 61.
        assertEquals("150 0 0", w.getClientAngerLevel() + " " + w.getTendrilAnimation() + " " + w.getHeartAnimation());
        tickTo(v, 60);
        assertEquals("150 10 10", w.getClientAngerLevel() + " " + w.getTendrilAnimation() + " " + w.getHeartAnimation());
        tickTo(v, 61);
        assertEquals(9, w.getHeartAnimation());
        v.setTarget(null);
        tickTo(v, 62);
        // Clearing the target brings anger back to 0 within one tick.
        assertEquals(0, w.getClientAngerLevel());

        v.swing(InteractionHand.MAIN_HAND, true);
        tickTo(v, 63);
        // A swing starts the attack animation, and by tick 69 it has stopped again.
        assertTrue(w.attackAnimationState.isStarted());
        tickTo(v, 69);
        assertFalse(w.attackAnimationState.isStarted());
    }
}
