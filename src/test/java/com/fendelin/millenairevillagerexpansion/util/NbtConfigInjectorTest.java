/*
 * Tests NbtConfigInjector.inject, which applies a comma-separated list of NBT instructions to a
 * copy of a base tag and leaves the base unchanged.
 */
package com.fendelin.millenairevillagerexpansion.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

import org.junit.jupiter.api.Test;

class NbtConfigInjectorTest {

    @Test
    void injectsPutAndRewriteInstructionsIntoACopy() throws Exception {
        CompoundTag base = TagParser.parseTag("{Health:20.0f,survivor:0b}");
        CompoundTag out = NbtConfigInjector.inject("inner_nbt:CanBreakDoors:1b,rewrite:survivor:1b", base);
        assertEquals(TagParser.parseTag("{Health:20.0f,survivor:1b,CanBreakDoors:1b}"), out);
        assertEquals(TagParser.parseTag("{Health:20.0f,survivor:0b}"), base);
    }

    @Test
    void rewriteOnlyChangesExistingKeysAndUnparsableValuesBecomeStrings() throws Exception {
        CompoundTag base = TagParser.parseTag("{Health:20.0f,Owner:{a:1}}");
        // Here "rewrite:health" sets the existing Health, so the key match ignores case, while
        // rewrite on a missing key does nothing. "minecraft:pig" does not parse, so it becomes a
        // string. Owner:{b:2} merges into the existing compound, and the entries with an empty
        // value, an empty key or no colon are skipped.
        CompoundTag out = NbtConfigInjector.inject(
                "rewrite:health:5.0f, rewrite:Missing:1b, put:Id:minecraft:pig, Owner:{b:2}, Foo:, :1b, noColon", base);
        assertEquals(TagParser.parseTag("{Health:5.0f,Owner:{a:1,b:2},Id:\"minecraft:pig\"}"), out);
    }

    @Test
    void compoundListAndQuotedValuesKeepTheirCommas() throws Exception {
        // Commas inside braces, brackets or quotes do not split instructions, and an unquoted
        // value that will not parse, such as Marisa's, is kept as a string.
        CompoundTag out = NbtConfigInjector.inject("inner_nbt:Owner:{a:1,b:[2,3]},Tags:[x,y],Name:'Rose, Thorn',Kind:Marisa's", new CompoundTag());
        assertEquals(TagParser.parseTag("{Owner:{a:1,b:[2,3]},Tags:[x,y],Name:\"Rose, Thorn\",Kind:\"Marisa's\"}"), out);
    }
}
