/*
 * Loads villager-to-model mappings from the "mappings" JSON folder of data packs on each resource
 * reload, then appends the files under the config directory. Both sources fill one static map,
 * keyed by villager id, that holds a list of weighted candidates. selectModelForVillager reads
 * that map and picks one candidate deterministically from the villager's identity, then turns the
 * candidate's NBT map into a CompoundTag. A villager id named in several files gathers all their
 * candidates in load order.
 */
package com.fendelin.millenairevillagerexpansion.mapping;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.millenaire.entity.MillVillager;

public class VillagerMappingRegistry extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogManager.getLogger("MillenaireExpansion");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Shared static state, rebuilt on each reload and read by selectModelForVillager; ids are
     * matched as exact strings.
     */
    private static final Map<String, List<VillagerMappingConfig.CandidateModelConfig>> MAPPINGS = new HashMap<>();

    public VillagerMappingRegistry() {
        super(GSON, "mappings");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objectMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Clearing first drops mappings from removed files and keeps candidates from doubling on
        // reload.
        MAPPINGS.clear();
        int loadedCount = 0;

        for (Map.Entry<ResourceLocation, JsonElement> entry : objectMap.entrySet()) {
            try {
                VillagerMappingConfig config = GSON.fromJson(entry.getValue(), VillagerMappingConfig.class);
                if (config != null && config.villager_ids != null && config.candidates != null) {
                    for (String villagerId : config.villager_ids) {
                        if (villagerId == null || villagerId.isBlank()) continue;
                        MAPPINGS.computeIfAbsent(villagerId, k -> new ArrayList<>()).addAll(config.candidates);
                    }
                    // Only data-pack files are counted; config-directory files add to the map size
                    // in the log but not to this count.
                    loadedCount++;
                }
            } catch (Exception e) {
                LOGGER.error("[Millénaire Expansion] 解析资源包映射文件失败: {}", entry.getKey(), e);
            }
        }

        // 加载运行目录 config 下的本地映射
        loadFromConfigDir();

        LOGGER.info("[Millénaire Expansion] 成功加载 {} 个村民映射配置，当前注册表挂载 {} 个村民 ID。", loadedCount, MAPPINGS.size());
    }

    /**
     * 从当前运行目录下的 config/millenairevillagerexpansion/mappings 递归读取 JSON 映射。
     */
    public static void loadFromConfigDir() {
        try {
            // The path is relative to the process working directory.
            Path configDir = Path.of("config", "millenairevillagerexpansion", "mappings");
            if (Files.notExists(configDir)) {
                // A missing directory is created and nothing is loaded on that pass. The method
                // only appends, so it relies on apply having cleared the map first.
                Files.createDirectories(configDir);
                return;
            }
            try (Stream<Path> stream = Files.walk(configDir)) {
                stream.filter(Files::isRegularFile)
                      .filter(p -> p.toString().endsWith(".json"))
                      .forEach(path -> {
                          try (FileReader reader = new FileReader(path.toFile())) {
                              VillagerMappingConfig config = GSON.fromJson(reader, VillagerMappingConfig.class);
                              if (config != null && config.villager_ids != null && config.candidates != null) {
                                  for (String villagerId : config.villager_ids) {
                                      if (villagerId == null || villagerId.isBlank()) continue;
                                      MAPPINGS.computeIfAbsent(villagerId, k -> new ArrayList<>()).addAll(config.candidates);
                                  }
                              }
                          } catch (Exception fileException) {
                              LOGGER.error("[Millénaire Expansion] 解析本地 Config 映射文件失败: {}", path, fileException);
                          }
                      });
            }
        } catch (Exception e) {
            LOGGER.error("[Millénaire Expansion] 扫描本地 Config 映射目录失败", e);
        }
    }

    public record SelectedModelResult(String entityType, CompoundTag nbt) {}

    /**
     * 为特定的村民和村民 ID 选择映射模型。
     * 基于村民的固定身份或 UUID 做稳定哈希计算，确保村民每次加载都保持同一个外形。
     */
    public static SelectedModelResult selectModelForVillager(MillVillager villager, String villagerId) {
        if (villagerId == null || !MAPPINGS.containsKey(villagerId)) {
            return null;
        }

        List<VillagerMappingConfig.CandidateModelConfig> candidates = MAPPINGS.get(villagerId);
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }

        // Weights below 1 count as 1, so weights 3, 0 and 2 total 6.
        int totalWeight = candidates.stream().mapToInt(c -> Math.max(1, c.weight)).sum();
        if (totalWeight <= 0) return null;

        // 优先使用 Mill 村民固定身份生成种子，否则退回 UUID。
        long seed = 0L;
        // The identity key stays the same across loads even if the entity UUID changes, so the
        // model stays the same as long as the candidate list and weights are unchanged. Without a
        // key the UUID's low bits are used, and with neither the seed is 0, which picks the first
        // candidate.
        if (villager != null) {
            VillagerIdentityKey identityKey = VillagerIdentityKey.fromVillager(villager);
            if (identityKey != null) {
                seed = identityKey.toStorageKey().hashCode();
            } else if (villager.getUUID() != null) {
                seed = villager.getUUID().getLeastSignificantBits();
            }
        }
        // With weights 3, 1 and 2, seed 17 gives 17 % 6 = 5, and the running totals 3, 4 and 6
        // select the third candidate; seed 14 gives 2, which selects the first.
        int randomWeight = (int) (Math.abs(seed) % totalWeight);

        VillagerMappingConfig.CandidateModelConfig selected = candidates.get(0);
        int currentWeight = 0;
        for (VillagerMappingConfig.CandidateModelConfig candidate : candidates) {
            currentWeight += Math.max(1, candidate.weight);
            if (randomWeight < currentWeight) {
                selected = candidate;
                break;
            }
        }

        // 解析 NBT Map 返回 CompoundTag
        CompoundTag nbt = new CompoundTag();
        if (selected.nbt != null && !selected.nbt.isEmpty()) {
            try {
                // The map goes back to JSON for TagParser. Gson reads untyped numbers as doubles,
                // so 1 is written as 1.0 and parses to a double tag.
                String jsonNbt = GSON.toJson(selected.nbt);
                nbt = TagParser.parseTag(jsonNbt);
            } catch (Exception e) {
                LOGGER.error("[Millénaire Expansion] 解析映射 NBT 失败！JSON: " + selected.nbt, e);
            }
        }

        return new SelectedModelResult(selected.entity_type, nbt);
    }
}
