/*
 * Applies comma-separated inner_nbt instructions to a copy of an NBT tag and returns that copy;
 * commas inside an SNBT compound, list or quoted string belong to the value.
 * Each instruction is key:value with an optional put: or rewrite: prefix. Each value is parsed as
 * SNBT and falls back to a plain string tag.
 */
package com.fendelin.millenairevillagerexpansion.util;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

/**
 * NBT Config 注入路由器 (NBT Config Injector)
 *
 * <p>负责将 inner_nbt: 配置段中所指定的属性注入或覆写到 NBT 数据上。</p>
 *
 * <p>以便实现例如针对僵尸动态调节其默认 CanBreakDoors 等控制。</p>
 */
public class NbtConfigInjector {

    /**
     * 注入或合并 inner_nbt: 表达式并更新 NBT
     *
     * @param configStr inner_nbt: 配置字符串 (如 inner_nbt:CanBreakDoors:1b,rewrite:survivor:1b)
     * @param targetNbt 底层基础 NBT 容器
     * @return 合并更新后的全新 NBT 数据
     */
    public static CompoundTag inject(String configStr, CompoundTag targetNbt) {
        // Working on a copy leaves the caller's tag unchanged, and a null input starts from an
        // empty tag.
        CompoundTag nbt = targetNbt != null ? targetNbt.copy() : new CompoundTag();
        if (configStr == null || configStr.isBlank()) {
            return nbt;
        }

        // 剥离前缀
        String content = configStr;
        if (content.startsWith("inner_nbt:")) {
            content = content.substring("inner_nbt:".length());
        }

        // 按照逗号拆分独立属性
        List<String> instructions = splitInstructions(content);
        for (String instruction : instructions) {
            instruction = instruction.trim();
            if (instruction.isEmpty()) continue;

            boolean isRewrite = false;
            // Without a prefix an instruction behaves like put:.
            if (instruction.startsWith("rewrite:")) {
                isRewrite = true;
                instruction = instruction.substring("rewrite:".length()).trim();
            } else if (instruction.startsWith("put:")) {
                instruction = instruction.substring("put:".length()).trim();
            }

            // 按第一个冒号拆分 KeyID 和 SNBT Value 段
            int firstColon = instruction.indexOf(':');
            // Rejects an empty key (colon at index 0), an empty value (colon last) and a missing
            // colon (index -1); for example, "Foo:" is skipped.
            if (firstColon <= 0 || firstColon >= instruction.length() - 1) {
                // 格式错误，跳过无效指令
                continue;
            }

            String key = instruction.substring(0, firstColon).trim();
            // Only the first colon separates the key, so a value such as "a:b" keeps its own
            // colons.
            String snbtValue = instruction.substring(firstColon + 1).trim();

            if (isRewrite) {
                // 重写前缀：在 targetNbt 的 key 列表中不区分大小写找到匹配项
                String matchedExistingKey = null;
                // Rewrite only changes keys that already exist; the first key matching
                // case-insensitively is used with its existing spelling, and an unmatched key is
                // ignored.
                for (String existingKey : nbt.getAllKeys()) {
                    if (existingKey.equalsIgnoreCase(key)) {
                        matchedExistingKey = existingKey;
                        break;
                    }
                }
                if (matchedExistingKey != null) {
                    applyKeyValue(nbt, matchedExistingKey, snbtValue);
                }
            } else {
                // 普通 put 插入或覆盖
                applyKeyValue(nbt, key, snbtValue);
            }
        }

        return nbt;
    }

    /**
     * Splits at the commas outside braces, brackets and quoted strings; a quote opens a string only
     * where an SNBT value or key may start, so an apostrophe inside a plain word stays a letter.
     */
    private static List<String> splitInstructions(String content) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        char quote = 0;
        char previous = ',';
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (quote != 0) {
                if (c == '\\') {
                    i++;
                } else if (c == quote) {
                    quote = 0;
                }
                continue;
            }
            if ((c == '"' || c == '\'') && ":,[{".indexOf(previous) >= 0) {
                quote = c;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == ',' && depth <= 0) {
                parts.add(content.substring(start, i));
                start = i + 1;
            }
            if (!Character.isWhitespace(c)) {
                previous = c;
            }
        }
        parts.add(content.substring(start));
        return parts;
    }

    private static void applyKeyValue(CompoundTag targetNbt, String key, String snbtValue) {
        try {
            // 使用 TagParser 解析该键值对对应的 SNBT 格式
            // Wrap in braces: "{key:value}" to parse as a complete CompoundTag
            CompoundTag parsedFragment = TagParser.parseTag("{" + key + ":" + snbtValue + "}");
            // merge copies the parsed entry into the target; a compound value is merged into an
            // existing compound instead of replacing it.
            targetNbt.merge(parsedFragment);
        } catch (CommandSyntaxException e) {
            // 如果解析失败 (如某些非 SNBT 的原始字符串)，按照字符串保底处理
            targetNbt.putString(key, snbtValue);
        }
    }
}
