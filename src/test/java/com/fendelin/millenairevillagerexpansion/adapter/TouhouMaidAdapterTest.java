/*
 * Exercises the adapter that the registry returns for the maid entity type. The villager's inner
 * NBT, replaced through `innerNbt` from SNBT text, supplies the maid's model id and YSM data.
 * `onTick` copies these into the maid only when the data changes, raises the YSM roaming update
 * flag, and keeps a YSM maid grounded. The fields create a fresh server villager, maid and adapter
 * for each test.
 */
package com.fendelin.millenairevillagerexpansion.adapter;

import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairevillagerexpansion.TestGame;
import com.fendelin.millenairevillagerexpansion.util.IContainerVillager;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.millenaire.entity.MillVillager;

class TouhouMaidAdapterTest {
    final MillVillager v = JsonAdapterTest.villager();
    final EntityMaid maid = InitEntities.MAID.get().create(v.level());
    final IEntityAdapter a = EntityAdapterRegistry.getAdapter(maid.getType());

    void innerNbt(String snbt) throws Exception {
        ((IContainerVillager) v).setInnerNbt(TagParser.parseTag(snbt));
    }

    @Test
    void villagerWearingAMaidGivesItsModelAndHands() throws Exception {
        ((IContainerVillager) v).setInnerEntityId("touhou_little_maid:maid");
        innerNbt("{ModelId:\"touhou_little_maid:reimu\"}");
        MillVillager client = TestGame.onClient(v);
        // After one client tick, the maid's main hand holds the very `ItemStack` instance set on
        // the client villager.
        ItemStack broom = new ItemStack("minecraft:broom", 1);
        client.setItemSlot(EquipmentSlot.MAINHAND, broom);
        client.tick();
        EntityMaid worn = (EntityMaid) ((IContainerVillager) client).getDelegateEntity();
        assertEquals("touhou_little_maid:reimu", worn.getModelId());
        assertSame(broom, worn.getMainHandItem());
    }

    @Test
    void modelSyncedOncePerSignatureChange() throws Exception {
        innerNbt("{ModelId:a}");
        a.onTick(v, maid);
        assertEquals("a", maid.getModelId());
        // The model id is changed by hand and survives the next tick, because the inner NBT's
        // model is unchanged and no new sync happens.
        maid.setModelId("x");
        a.onTick(v, maid);
        assertEquals("x", maid.getModelId());
        innerNbt("{ModelId:b}");
        a.onTick(v, maid);
        assertEquals("b", maid.getModelId());
        // With no YSM data the adapter leaves the maid off the ground.
        assertFalse(maid.onGround()); // not YSM
    }

    @Test
    void ysmDataReachesTheMaidOncePerChange() throws Exception {
        innerNbt("{IsYsmModel:1b,YsmModelId:m,YsmModelTexture:t,YsmRoamingUpdateFlag:4}");
        // Four ticks with the same data leave the flag at the given 4. Changing only the texture
        // makes the next sync write 5, one above the maid's stored value, along with the new
        // texture.
        for (int i = 0; i < 4; i++) a.onTick(v, maid);
        assertEquals(4, maid.saveWithoutId(new CompoundTag()).getInt("YsmRoamingUpdateFlag"));
        innerNbt("{IsYsmModel:1b,YsmModelId:m,YsmModelTexture:u,YsmRoamingUpdateFlag:4}");
        for (int i = 0; i < 4; i++) a.onTick(v, maid);
        CompoundTag saved = maid.saveWithoutId(new CompoundTag());
        assertEquals("5 u", saved.getInt("YsmRoamingUpdateFlag") + " " + saved.getString("YsmModelTexture"));
    }

    @Test
    void ysmModelRaisesTheUpdateFlagAndKeepsTheMaidGrounded() throws Exception {
        innerNbt("{IsYsmModel:1b,YsmModelId:m,YsmModelName:Rei,YsmRoamingUpdateFlag:5}");
        v.setDeltaMovement(1, -2, 3);
        maid.fallDistance = 4;
        a.onTick(v, maid);
        CompoundTag saved = maid.saveWithoutId(new CompoundTag());
        // Here the NBT flag 5 is kept, because it exceeds the maid's previous 0 plus 1.
        assertEquals(5, saved.getInt("YsmRoamingUpdateFlag")); // max(5, 0 + 1)
        // `YsmModelName` is stored as a JSON text component built from the plain name.
        assertEquals("m {\"text\":\"Rei\"}", saved.getString("YsmModelId") + " " + saved.getString("YsmModelName"));
        assertTrue(maid.onGround());
        // The vertical velocity and fall distance are zeroed while the x and z motion stay as they
        // were.
        assertEquals("1.0 0.0 3.0 0.0", maid.getDeltaMovement().x + " " + maid.getDeltaMovement().y + " " + maid.getDeltaMovement().z + " " + maid.fallDistance);
        innerNbt("{IsYsmModel:1b,YsmModelId:m,YsmRoamingUpdateFlag:2}");
        a.onTick(v, maid);
        assertEquals(6, maid.saveWithoutId(new CompoundTag()).getInt("YsmRoamingUpdateFlag")); // max(2, 5 + 1)
        // A bare `ysm` key is enough to put the maid back on the ground.
        innerNbt("{ysm:1b}");
        maid.setOnGround(false);
        a.onTick(v, maid);
        assertTrue(maid.onGround());
    }
}
