/*
 * Builds client copies of priests whose server side wears a look, such as `Probe`, pig, warden or
 * maid, and checks the delegate dummy. The dummy exists only on the client. Each level tick copies
 * the villager's position, rotation, walk speed, health, hurt events and death onto it, and it is
 * rebuilt when the inner id changes. The default adapter tries a method, then an `AnimationState`
 * field, then falls back to a swing. `Probe` counts hurt flashes and dance calls so the tests can
 * see what reached it.
 */
package com.fendelin.millenairevillagerexpansion.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairevillagerexpansion.TestGame;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.millenaire.entity.MillVillager;

/** The client dummy follows its villager, a look switched on the server reaches it, and the default adapter plays skills. */
class ClientDummyTest {

    /** An inner type only these tests use, with no adapter of its own. */
    public static class Probe extends Mob {
        /**
         * Registered with 40 max health, yet the synced dummy reports 20, so the dummy's max
         * health follows its villager.
         */
        static final EntityType<Probe> TYPE = EntityType.register("hctest:probe", Probe::new, 1F, 1F,
                AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 40.0));
        final AnimationState danceAnimationState = new AnimationState();
        final AnimationState spinAnimationState = new AnimationState();
        int flashes;
        int dances;

        public Probe(EntityType<? extends Probe> type, Level level) {
            super(type, level);
        }

        void dance() {
            dances++;
        }

        @Override
        public void handleEntityEvent(byte id) {
            // Only event id 2 is counted; every event still goes on to the superclass.
            flashes += id == 2 ? 1 : 0;
            super.handleEntityEvent(id);
        }
    }

    /** A client copy of a priest (no look of its own) whose server side was given the probe look. */
    static MillVillager probeVillager(TestGame game, CompoundTag nbt) {
        MillVillager server = game.spawn("priest");
        ((IContainerVillager) server).setInnerEntityId(Probe.TYPE.toString());
        ((IContainerVillager) server).setInnerNbt(nbt);
        assertNull(((IContainerVillager) server).getDelegateEntity(), "no dummy on the server");
        return TestGame.onClient(server);
    }

    @Test
    void dummyIsBuiltFromTheSyncedLookAndFollowsItsVillager() {
        CompoundTag nbt = new CompoundTag();
        nbt.putFloat("Health", 25F);
        MillVillager v = probeVillager(new TestGame(), nbt);
        Probe dummy = (Probe) ((IContainerVillager) v).getDelegateEntity();
        // The `Health` value from the inner NBT is applied when the dummy is built, and repeated
        // calls return the same instance.
        assertEquals(25F, dummy.getHealth());
        assertSame(dummy, ((IContainerVillager) v).getDelegateEntity());

        v.setPos(10, 70, -3);
        v.setYRot(45);
        v.setXRot(10);
        v.yHeadRot = 50;
        v.yBodyRot = 40;
        v.walkAnimation.setSpeed(0.5F);
        v.setHealth(15);
        v.handleEntityEvent((byte) 2);
        // One level tick copies all of the villager state set above onto the dummy.
        v.level().tick();

        assertEquals(v.tickCount, dummy.tickCount);
        assertEquals(v.getX() + "," + v.getY() + "," + v.getZ(), dummy.getX() + "," + dummy.getY() + "," + dummy.getZ());
        assertEquals("45.0 10.0 50.0 40.0", dummy.getYRot() + " " + dummy.getXRot() + " " + dummy.yHeadRot + " " + dummy.yBodyRot);
        assertEquals(0.5F, dummy.walkAnimation.speed());
        assertEquals(20F, dummy.getMaxHealth());
        // The villager's health of 15 replaces the 25 the dummy was built with.
        assertEquals(15F, dummy.getHealth());
        assertEquals(1, dummy.flashes);
        assertEquals(v.hurtTime, dummy.hurtTime);
        assertSame(v.getMainHandItem(), dummy.getMainHandItem(), "the adapter's onTick ran");
    }

    @Test
    void flashOncePerHitDyingDummyAndRebuildOnNewId() {
        MillVillager v = probeVillager(new TestGame(), new CompoundTag());
        IContainerVillager c = (IContainerVillager) v;
        Probe dummy = (Probe) c.getDelegateEntity();
        v.handleEntityEvent((byte) 2);
        // Twelve ticks after one hit still show a single flash, so a hit event is forwarded once,
        // not every tick. A new hit adds the second flash.
        for (int i = 0; i < 12; i++) {
            v.level().tick();
        }
        assertEquals(1, dummy.flashes);
        v.handleEntityEvent((byte) 2);
        v.level().tick();
        assertEquals(2, dummy.flashes);

        v.handleEntityEvent((byte) 3);
        v.level().tick();
        v.level().tick();
        assertTrue(dummy.isDeadOrDying());
        assertEquals(v.getLastDamageSource(), dummy.getLastDamageSource(), "the dummy died");
        // Two ticks after the death event the dummy has been dying for 2 ticks, with the
        // villager's damage source.
        assertEquals(2, dummy.deathTime);

        // A new inner id rebuilds the dummy immediately, without a tick.
        c.setInnerEntityId("minecraft:pig");
        assertInstanceOf(Pig.class, c.getDelegateEntity());
    }

    @Test
    void lookSwitchedOnTheServerReachesTheClientDummy() throws Exception {
        MillVillager server = new TestGame().spawn("priest");
        IContainerVillager s = (IContainerVillager) server;
        MillVillager v = TestGame.onClient(server);
        IContainerVillager c = (IContainerVillager) v;
        ClientLevel client = (ClientLevel) v.level();

        s.setInnerEntityId("minecraft:warden");
        client.tick();
        Warden warden = (Warden) c.getDelegateEntity();
        // Wearing the warden look gives the villager itself a base knockback resistance of 1.0.
        assertEquals(1.0, v.getAttribute(Attributes.KNOCKBACK_RESISTANCE).getBaseValue());

        s.setInnerNbt(TagParser.parseTag("{sync_box:1b}"));
        client.tick();
        assertSame(warden, c.getDelegateEntity());
        // The `sync_box` flag makes the villager's bounding box height follow the worn entity, and
        // the same warden instance is kept. After switching to the maid, the height follows the
        // maid.
        assertEquals(2.9F, (float) v.getBoundingBox().getYsize());

        s.setInnerEntityId("touhou_little_maid:maid");
        s.setInnerNbt(TagParser.parseTag("{YsmModelTexture:blue}"));
        client.tick();
        EntityMaid maid = (EntityMaid) c.getDelegateEntity();
        assertEquals("blue", maid.saveWithoutId(new CompoundTag()).getString("YsmModelTexture"));
        assertEquals(1.8F, (float) v.getBoundingBox().getYsize());
    }

    @Test
    void defaultAdapterTriesMethodThenAnimationStateThenSwings() {
        TestGame game = new TestGame();
        MillVillager v = probeVillager(game, new CompoundTag());
        IContainerVillager c = (IContainerVillager) v;
        Probe dummy = (Probe) c.getDelegateEntity();
        v.level().tick();

        // "dance" matches a method, so only the method runs and the matching state stays
        // unstarted. "spin" has no method, so `spinAnimationState` starts at the current tick.
        // "fly" matches neither, so the call returns false and both the villager and the dummy
        // swing.
        assertTrue(c.triggerActionWithFallback("dance"));
        assertEquals(1, dummy.dances);
        assertFalse(dummy.danceAnimationState.isStarted());
        assertTrue(c.triggerActionWithFallback("spin"));
        assertTrue(dummy.spinAnimationState.isStarted());
        assertEquals(v.tickCount, dummy.spinAnimationState.getStartTick());
        assertFalse(v.swinging || dummy.swinging);
        assertFalse(c.triggerActionWithFallback("fly"));
        assertTrue(v.swinging && dummy.swinging);

        MillVillager plain = TestGame.onClient(game.spawn("priest"));
        // A priest with no look returns false but still swings.
        assertFalse(((IContainerVillager) plain).triggerActionWithFallback("dance"));
        assertTrue(plain.swinging);
    }
}
