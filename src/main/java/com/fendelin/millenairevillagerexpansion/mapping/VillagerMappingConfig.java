/*
 * Gson target for one mapping file: every listed villager id shares the weighted candidate models.
 */
package com.fendelin.millenairevillagerexpansion.mapping;

import java.util.List;
import java.util.Map;

public class VillagerMappingConfig {
    public List<String> villager_ids;
    public List<CandidateModelConfig> candidates;

    public static class CandidateModelConfig {
        public String entity_type;
        public int weight = 1;
        public Map<String, Object> nbt;
    }
}
