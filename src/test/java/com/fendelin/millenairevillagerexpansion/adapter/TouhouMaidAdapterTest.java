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

    @Test
    void villagerWearingAMaidGivesItsModelAndHands() throws Exception {
        MillVillager server = JsonAdapterTest.villager();
        ((IContainerVillager) server).setInnerEntityId("touhou_little_maid:maid");
        ((IContainerVillager) server).setInnerNbt(TagParser.parseTag("{ModelId:\"touhou_little_maid:reimu\"}"));
        MillVillager v = TestGame.onClient(server);
        ItemStack broom = new ItemStack("minecraft:broom", 1);
        v.setItemSlot(EquipmentSlot.MAINHAND, broom);
        v.tick();
        EntityMaid maid = (EntityMaid) ((IContainerVillager) v).getDelegateEntity();
        assertEquals("touhou_little_maid:reimu", maid.getModelId());
        assertSame(broom, maid.getMainHandItem());
    }

    @Test
    void modelSyncedOncePerSignatureChange() throws Exception {
        MillVillager v = JsonAdapterTest.villager();
        EntityMaid maid = InitEntities.MAID.get().create(v.level());
        IEntityAdapter a = EntityAdapterRegistry.getAdapter(maid.getType());
        ((IContainerVillager) v).setInnerNbt(TagParser.parseTag("{ModelId:a}"));
        a.onTick(v, maid);
        assertEquals("a", maid.getModelId());
        maid.setModelId("x");
        a.onTick(v, maid);
        assertEquals("x", maid.getModelId());
        ((IContainerVillager) v).setInnerNbt(TagParser.parseTag("{ModelId:b}"));
        a.onTick(v, maid);
        assertEquals("b", maid.getModelId());
        assertFalse(maid.onGround()); // not YSM
    }

    @Test
    void ysmModelRaisesTheUpdateFlagAndKeepsTheMaidGrounded() throws Exception {
        MillVillager v = JsonAdapterTest.villager();
        EntityMaid maid = InitEntities.MAID.get().create(v.level());
        IEntityAdapter a = EntityAdapterRegistry.getAdapter(maid.getType());
        ((IContainerVillager) v).setInnerNbt(TagParser.parseTag("{IsYsmModel:1b,YsmModelId:m,YsmModelName:Rei,YsmRoamingUpdateFlag:5}"));
        v.setDeltaMovement(1, -2, 3);
        maid.fallDistance = 4;
        a.onTick(v, maid);
        CompoundTag saved = maid.saveWithoutId(new CompoundTag());
        assertEquals(5, saved.getInt("YsmRoamingUpdateFlag")); // max(5, 0 + 1)
        assertEquals("m {\"text\":\"Rei\"}", saved.getString("YsmModelId") + " " + saved.getString("YsmModelName"));
        assertTrue(maid.onGround());
        assertEquals("1.0 0.0 3.0 0.0", maid.getDeltaMovement().x + " " + maid.getDeltaMovement().y + " " + maid.getDeltaMovement().z + " " + maid.fallDistance);
        ((IContainerVillager) v).setInnerNbt(TagParser.parseTag("{IsYsmModel:1b,YsmModelId:m,YsmRoamingUpdateFlag:2}"));
        a.onTick(v, maid);
        assertEquals(6, maid.saveWithoutId(new CompoundTag()).getInt("YsmRoamingUpdateFlag")); // max(2, 5 + 1)
        ((IContainerVillager) v).setInnerNbt(TagParser.parseTag("{ysm:1b}"));
        maid.setOnGround(false);
        a.onTick(v, maid);
        assertTrue(maid.onGround());
    }
}
