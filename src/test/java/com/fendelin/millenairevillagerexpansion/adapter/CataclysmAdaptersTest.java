/*
 * Checks the built-in Cataclysm adapters against real boss dummies. Skills are triggered with
 * triggerAction and advanced with onTick, and villager.swinging stands for a swing. The tests
 * check three rules: a skill plays on through a swing, a swing starts the basic attack only when
 * the boss is idle, and each onTick ticks the dummy once. The end-to-end test uses TestGame's
 * smith on a client, whose look is Ignis, while the others build a villager with
 * JsonAdapterTest.villager() and create the boss in its level.
 */
package com.fendelin.millenairevillagerexpansion.adapter;

import static com.fendelin.millenairevillagerexpansion.adapter.EntityAdapterRegistry.getAdapter;
import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairevillagerexpansion.TestGame;
import com.fendelin.millenairevillagerexpansion.adapter.impl.cataclysm.ScyllaAdapter;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.LionfishBoss;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Ancient_Remnant.Ancient_Remnant_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity.Netherite_Monstrosity_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import com.github.L_Ender.lionfishapi.server.animation.IAnimatedEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.millenaire.entity.MillVillager;

class CataclysmAdaptersTest {

    @Test
    void smithWearingIgnisSwingsAndPlaysSkills() {
        // A server smith is copied to the client and ticked once, so that a delegate entity exists
        // before it is cast to Ignis.
        MillVillager v = TestGame.onClient(new TestGame().spawn("smith"));
        v.tick();
        Ignis_Entity ignis = (Ignis_Entity) ((IContainerVillager) v).getDelegateEntity();
        v.swing(InteractionHand.MAIN_HAND, true);
        v.tick();
        assertSame(Ignis_Entity.SWING_ATTACK, ignis.getAnimation());
        // An animation tick of 1 after one villager tick shows the dummy was ticked along with the
        // villager.
        assertEquals(1, ignis.getAnimationTick()); // the dummy is ticked
        assertTrue(((IContainerVillager) v).triggerActionWithFallback("poke"));
        // The poke skill started during the swing stays, because a swing starts the basic attack
        // only on an idle boss.
        v.tick(); // still swinging, but a swing starts the basic attack only when idle
        assertSame(Ignis_Entity.POKE_ATTACK, ignis.getAnimation());
    }

    /** A skill plays on through a swing; once the boss is idle, a swing starts its basic attack. */
    static void skillThenSwing(EntityType<? extends LionfishBoss> type, String skill, Animation skillAnimation, Animation basicAttack) {
        MillVillager v = JsonAdapterTest.villager();
        LionfishBoss boss = type.create(v.level());
        IEntityAdapter a = getAdapter(type);
        // The skill must be accepted by name before the swing tick.
        assertTrue(a.triggerAction(v, boss, skill));
        v.swinging = true;
        a.onTick(v, boss);
        assertSame(skillAnimation, boss.getAnimation());
        // One onTick leaves the animation tick at 1, so the adapter's tick also ticks the dummy.
        assertEquals(1, boss.getAnimationTick()); // the dummy is ticked
        // Forcing the boss idle lets the next swinging tick show the basic attack.
        boss.setAnimation(IAnimatedEntity.NO_ANIMATION);
        a.onTick(v, boss);
        assertSame(basicAttack, boss.getAnimation());
    }

    @Test
    void harbingerAndLeviathanPlaySkillsAndSwingIntoTheirBasicAttack() {
        // The harbinger's basic attack is its missile fire and the leviathan's is its bite; the
        // constant names are used as the entity declares them.
        skillThenSwing(ModEntities.THE_HARBINGER.get(), "laser", The_Harbinger_Entity.DEATHLASER_ANIMATION, The_Harbinger_Entity.MISSILE_FIRE_ANIAMATION);
        skillThenSwing(ModEntities.THE_LEVIATHAN.get(), "grab_bite", The_Leviathan_Entity.LEVIATHAN_GRAB_BITE, The_Leviathan_Entity.LEVIATHAN_BITE);
    }

    @Test
    void enderGuardianPicksRageVariantsWhenHelmetless() {
        MillVillager v = JsonAdapterTest.villager();
        Ender_Guardian_Entity g = ModEntities.ENDER_GUARDIAN.get().create(v.level());
        IEntityAdapter a = getAdapter(g.getType());
        // With the helmet on, stomp and uppercut map to the plain animations.
        a.triggerAction(v, g, "stomp");
        assertSame(Ender_Guardian_Entity.GUARDIAN_STOMP, g.getAnimation());
        a.triggerAction(v, g, "uppercut");
        assertSame(Ender_Guardian_Entity.GUARDIAN_UPPERCUT_AND_BULLET, g.getAnimation());
        // Once helmetless, smash and bullet pick the rage variants, while punch still maps to the
        // right attack.
        g.setIsHelmetless(true);
        a.triggerAction(v, g, "smash");
        assertSame(Ender_Guardian_Entity.GUARDIAN_RAGE_STOMP, g.getAnimation());
        a.triggerAction(v, g, "bullet");
        assertSame(Ender_Guardian_Entity.GUARDIAN_RAGE_UPPERCUT, g.getAnimation());
        a.triggerAction(v, g, "punch");
        assertSame(Ender_Guardian_Entity.GUARDIAN_RIGHT_ATTACK, g.getAnimation());
        // an unknown name goes to the default adapter, which swings
        assertFalse(a.triggerAction(v, g, "dance"));
        assertTrue(v.swinging && g.swinging);
    }

    @Test
    void netheriteMonstrositySetsAttackStatesAndSwingsOnlyWhenIdle() {
        MillVillager v = JsonAdapterTest.villager();
        Netherite_Monstrosity_Entity m = ModEntities.NETHERITE_MONSTROSITY.get().create(v.level());
        IEntityAdapter a = getAdapter(m.getType());
        assertTrue(a.triggerAction(v, m, "flare_shot"));
        // flare_shot sets attack state 10.
        assertEquals(10, m.getAttackState());
        assertTrue(a.triggerAction(v, m, "lava"));
        v.swinging = true;
        a.onTick(v, m);
        // lava's state 6 survives a swinging tick, since the boss is not idle.
        assertEquals(6, m.getAttackState());
        v.swinging = false;
        // One swinging tick plus ATTACK_TICKS - 1 more ticks add up to ATTACK_TICKS, after which
        // the state is back to 0.
        for (int i = 1; i < Netherite_Monstrosity_Entity.ATTACK_TICKS; i++) a.onTick(v, m);
        assertEquals(0, m.getAttackState()); // played out, since the dummy is ticked
        v.swinging = true;
        a.onTick(v, m);
        // Now idle, a swing sets the basic attack state 3.
        assertEquals(3, m.getAttackState());
    }

    @Test
    void animationStateBossesStopAllBeforeStartingAndSwingsAddTheBasicAttack() {
        MillVillager v = JsonAdapterTest.villager();
        Ancient_Remnant_Entity r = ModEntities.ANCIENT_REMNANT.get().create(v.level());
        IEntityAdapter ra = getAdapter(r.getType());
        // The idle animation is started by hand to check that a skill stops it.
        r.idleAnimationState.start(0);
        assertTrue(ra.triggerAction(v, r, "stomp"));
        assertTrue(ra.triggerAction(v, r, "tail"));
        // Starting tail stopped both idle and the earlier left stomp, so only one skill state
        // plays at a time.
        assertFalse(r.idleAnimationState.isStarted() || r.leftstompAnimationState.isStarted());
        assertTrue(r.tailswingAnimationState.isStarted());
        v.swinging = true;
        ra.onTick(v, r);
        ra.onTick(v, r);
        assertTrue(r.tailswingAnimationState.isStarted() && r.rightbiteAnimationState.isStarted());
        // Two swinging ticks leave the bite's start tick at 0, so it was started on the first tick
        // and not restarted on the second.
        assertEquals(0, r.rightbiteAnimationState.getStartTick()); // started once, not every tick

        Maledictus_Entity m = ModEntities.MALEDICTUS.get().create(v.level());
        IEntityAdapter ma = getAdapter(m.getType());
        ma.triggerAction(v, m, "shoot");
        ma.triggerAction(v, m, "spin_slash");
        assertFalse(m.shotAnimationState.isStarted());
        assertTrue(m.spinslashesAnimationState.isStarted());

        Scylla_Entity s = ModEntities.SCYLLA.get().create(v.level());
        // A fresh ScyllaAdapter is used because the registry now returns the JSON-configured
        // adapter for the Scylla.
        IEntityAdapter sa = new ScyllaAdapter(); // the registry's is replaced by scylla.json
        sa.triggerAction(v, s, "wave");
        sa.triggerAction(v, s, "block");
        assertFalse(s.waveAnimationState.isStarted());
        assertTrue(s.ParryAnimationState.isStarted());
    }

    @Test
    void everySwingReplaysTheAnimationStateBossesBasicAttack() {
        MillVillager v = JsonAdapterTest.villager();
        Ancient_Remnant_Entity r = ModEntities.ANCIENT_REMNANT.get().create(v.level());
        Maledictus_Entity m = ModEntities.MALEDICTUS.get().create(v.level());
        Scylla_Entity s = ModEntities.SCYLLA.get().create(v.level());
        // Two swings, each followed by ten ticks, with every dummy ticked once per villager tick.
        for (int swing = 0; swing < 2; swing++) {
            v.swing(InteractionHand.MAIN_HAND, true);
            for (int i = 0; i < 10; i++) {
                v.tick();
                getAdapter(r.getType()).onTick(v, r);
                getAdapter(m.getType()).onTick(v, m);
                new ScyllaAdapter().onTick(v, s);
            }
        }
        // each dummy was ticked once per villager tick; the second swing reached swingTime 1 at tick 11
        assertEquals("11 11 11", r.rightbiteAnimationState.getStartTick() + " " + m.swingAnimationState.getStartTick()
                + " " + s.CrossSwingAnimationState.getStartTick());
    }
}
