/*
 * Exercises the JSON-configured entity adapter. Configs are parsed from lenient JSON with Gson,
 * skills are fired at a `Beast` dummy through `triggerAction`, and time is advanced through
 * `onTick`. `Beast`'s fields and overloaded methods are the targets that configs name by string,
 * and its `log` string records which overload ran. The helpers build a server villager, a client
 * copy wearing an inner entity, and adapters from JSON text. The tests check timeline derivation,
 * windup and recovery locks, timers kept per dummy, swing and death conditions, and argument-based
 * overload choice.
 */
package com.fendelin.millenairevillagerexpansion.adapter;

import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairevillagerexpansion.TestGame;
import com.fendelin.millenairevillagerexpansion.adapter.impl.JsonConfiguredEntityAdapter;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import com.google.gson.Gson;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.millenaire.entity.MillVillager;

class JsonAdapterTest {

    /** A dummy whose own class declares what the reflective actions reach; its namespace is no mod. */
    static class Beast extends Mob {
        static final EntityType<Beast> TYPE = EntityType.register("mvetest:beast", Beast::new, 1, 1, null);
        /**
         * A 40-tick animation; the timeline test derives its 14/26 windup and recovery from this
         * length.
         */
        static final Animation SLAM = Animation.create(40);
        final AnimationState slamAnimationState = new AnimationState();
        Animation anim;
        /**
         * `cooldown` starts at 2 so `tick_decrements` can be watched. The overload test ticks
         * three times and still expects 0, so counting stops at zero.
         */
        int power, cooldown = 2;
        /**
         * Each overload appends its own mark: "i" plus the value for the int overload, "b" for
         * `m1(boolean)`, "T" or "F" for `m2`'s argument, and "n" for a no-argument call.
         */
        String log = "";

        Beast(EntityType<Beast> type, Level level) {
            super(type, level);
        }

        void setAnimation(Animation a) { anim = a; }
        void m1(int v) { log += "i" + v; }
        void m1(boolean b) { log += "b"; }
        void m1() { log += "n"; }
        void m2(boolean b) { log += b ? "T" : "F"; }
        void m2() { log += "n"; }
        void m3() { log += "n"; }
    }

    static MillVillager villager() {
        return new TestGame().spawn("lady");
    }

    /** A lady given an inner entity on the server, as seen (and ticked once) on a client. */
    static MillVillager wearing(String id) {
        // The inner entity id is set on the server side; `onClient` then makes the client copy,
        // and one tick there builds the delegate dummy.
        MillVillager v = villager();
        ((IContainerVillager) v).setInnerEntityId(id);
        v = TestGame.onClient(v);
        v.tick();
        return v;
    }

    static EntityAdapterConfig config(String json) {
        return new Gson().fromJson(json, EntityAdapterConfig.class);
    }

    static JsonConfiguredEntityAdapter adapter(String json) {
        return new JsonConfiguredEntityAdapter(config(json));
    }

    @Test
    void configDirAdapterPlaysItsSkillOnTheClientDummy() {
        MillVillager v = wearing("cataclysm:scylla");
        Scylla_Entity scylla = (Scylla_Entity) ((IContainerVillager) v).getDelegateEntity();
        assertTrue(((IContainerVillager) v).triggerActionWithFallback("slash"));
        // Six ticks leave the swing-smash state unstarted and the seventh starts it, which matches
        // a windup of 7 read from the dummy.
        for (int i = 0; i < 6; i++) v.tick(); // windup 7 from the dummy's AnimationState
        assertFalse(scylla.SwingSmashAnimationState.isStarted());
        v.tick();
        assertTrue(scylla.SwingSmashAnimationState.isStarted());
    }

    @Test
    void timelineComesFromTheDummyOnlyWhenBothTicksAreZero() {
        // Four skills cover the four cases: a Lionfish animation, an `AnimationState` field, a
        // skill with `recovery_ticks` already given, and a method that has no timeline to find.
        EntityAdapterConfig cfg = config("{skills:{slam:{type:'ANIMATION',animation_name:'SLAM'},"
                + "kick:{type:'ANIMATION_STATE',field_name:'slamAnimationState'},"
                + "set:{type:'ANIMATION',animation_name:'SLAM',recovery_ticks:2},none:{type:'METHOD',method_name:'m3'}}}");
        JsonConfiguredEntityAdapter a = new JsonConfiguredEntityAdapter(cfg);
        MillVillager v = villager();
        Beast b = Beast.TYPE.create(v.level());
        assertTrue(a.triggerAction(v, b, "slam"));
        String got = "";
        for (String k : List.of("slam", "kick", "set", "none")) {
            got += cfg.skills.get(k).windup_ticks + "/" + cfg.skills.get(k).recovery_ticks + " ";
        }
        // Only "slam" was triggered, but the ticks are read back from the config's own skill
        // entries. Trace: 35 % of 40 is 14 windup, leaving 26 recovery. The `AnimationState` skill
        // gets the estimate 7/13. "set" has a nonzero recovery, so nothing is derived and its
        // windup stays 0. The method skill finds nothing and stays 0/0.
        assertEquals("14/26 7/13 0/2 0/0 ", got); // Lionfish 35 % of 40, vanilla estimate, given, nothing found
        // Throughout the 14 windup ticks the animation stays unset; it lands only once the
        // fourteenth `onTick` has run.
        for (int i = 0; i < 14; i++) {
            assertNull(b.anim);
            a.onTick(v, b);
        }
        assertSame(Beast.SLAM, b.anim);
    }

    @Test
    void swingStartFiresOnceAndSwingingOnEverySwingingTick() {
        MillVillager v = villager();
        Beast b = Beast.TYPE.create(v.level());
        // The condition strings differ in case, and `type` is lower case in another test, so both
        // kinds of name are accepted regardless of case.
        JsonConfiguredEntityAdapter start = adapter("{swing_action:{type:'METHOD',method_name:'m3',condition:'SWING_START'}}");
        JsonConfiguredEntityAdapter each = adapter("{swing_action:{type:'METHOD',method_name:'m2',arg_boolean:true,condition:'swinging'}}");
        v.swing(InteractionHand.MAIN_HAND, true);
        for (int i = 0; i < 8; i++) {
            v.tick();
            start.onTick(v, b);
            each.onTick(v, b);
        }
        // Over eight ticks the swing-start action logs "n" once, while the swinging action logs
        // "T" on six ticks.
        assertEquals("TnTTTTT", b.log);
    }

    @Test
    void deathActionRunsOncePerDyingSpell() {
        MillVillager v = villager();
        Beast b = Beast.TYPE.create(v.level());
        JsonConfiguredEntityAdapter a = adapter("{death_action:{type:'METHOD',method_name:'m3'},tick_decrements:['cooldown']}");
        v.setHealth(0);
        // The villager is at zero health for all 25 ticks. The death action runs once, the dummy's
        // `deathTime` stops at 20, and the cooldown decrement is skipped.
        for (int i = 0; i < 25; i++) a.onTick(v, b);
        assertEquals("n", b.log);
        assertTrue(b.isDeadOrDying());
        assertEquals(20, b.deathTime);
        assertEquals(2, b.cooldown); // nothing else runs while dying
        v.setHealth(20);
        // A tick with the villager alive again resets the one-shot guard, so the next death runs
        // the action a second time.
        a.onTick(v, b); // a living tick re-arms it
        v.setHealth(0);
        a.onTick(v, b);
        assertEquals("nn", b.log);
    }

    @Test
    void windupAndRecoveryLockRefusesUntilOverAndImpactRunsAtWindupEnd() {
        MillVillager v = villager();
        Beast b = Beast.TYPE.create(v.level());
        // Trace with windup 2 and recovery 1: triggering is refused while locked; after one tick
        // `power` is still 0, and after the second the field is set to 3. The recovery tick still
        // refuses, and after the third tick the skill can be triggered again.
        JsonConfiguredEntityAdapter a = adapter("{skills:{hit:{type:'FIELD_SET',field_name:'power',value:3,windup_ticks:2,recovery_ticks:1}}}");
        assertTrue(a.triggerAction(v, b, "hit"));
        assertFalse(a.triggerAction(v, b, "hit"));
        a.onTick(v, b);
        assertEquals(0, b.power);
        a.onTick(v, b);
        assertEquals(3, b.power);
        assertFalse(a.triggerAction(v, b, "hit"));
        a.onTick(v, b);
        assertTrue(a.triggerAction(v, b, "hit"));

        // The timers are kept per dummy, so ticking `b` does not advance `other`'s windup; `other`
        // needs two ticks of its own.
        Beast other = Beast.TYPE.create(v.level()); // another villager's dummy keeps its own timers
        assertTrue(a.triggerAction(v, other, "hit"));
        a.onTick(v, b);
        a.onTick(v, other);
        assertEquals(0, other.power);
        a.onTick(v, other);
        assertEquals(3, other.power);
    }

    @Test
    void actionTypesMethodOverloadsAndTickDecrements() {
        MillVillager v = villager();
        Beast b = Beast.TYPE.create(v.level());
        // The skills are: "a" passes `value` 4 to the int overload, "b" passes `arg_boolean` to
        // `m2`, "c" calls the no-argument `m3`, "f" sets `power` to 9, "e" sends an entity event,
        // and "s" starts an animation state after a 1-tick windup.
        JsonConfiguredEntityAdapter a = adapter("{tick_decrements:['cooldown'],skills:{a:{type:'METHOD',method_name:'m1',value:4},"
                + "b:{type:'METHOD',method_name:'m2',arg_boolean:true},c:{type:'method',method_name:'m3'},"
                + "f:{type:'FIELD_SET',field_name:'power',value:9},e:{type:'ENTITY_EVENT',event_id:2},"
                + "s:{type:'ANIMATION_STATE',field_name:'slamAnimationState',windup_ticks:1}}}");
        for (String skill : List.of("a", "b", "c", "f", "e", "s")) assertTrue(a.triggerAction(v, b, skill));
        assertEquals("i4Tn", b.log); // int, else boolean, else no argument
        assertEquals(9, b.power);
        // The entity event with id 2 is delivered to the dummy, which sets its `hurtTime` to 10.
        assertEquals(10, b.hurtTime);
        assertFalse(b.slamAnimationState.isStarted());
        // Over three ticks the 1-tick windup starts the slam state, and `cooldown` counts from 2
        // down to 0.
        for (int i = 0; i < 3; i++) a.onTick(v, b);
        assertTrue(b.slamAnimationState.isStarted());
        assertEquals(0, b.cooldown);
    }
}
