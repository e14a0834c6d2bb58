/*
 * Plain data holder that Gson fills from one adapter JSON file. The field names are the JSON keys,
 * so renaming a field changes which key it reads.
 */
package com.fendelin.millenairevillagerexpansion.adapter;

import java.util.List;
import java.util.Map;

public class EntityAdapterConfig {
    public String entity_type;
    public List<String> tick_decrements;
    public ActionConfig swing_action;
    public ActionConfig death_action;
    public Map<String, ActionConfig> skills;

    /**
     * Describes one action. Keys left out of the JSON keep their Java defaults here, such as zero
     * windup and recovery ticks and a damage multiplier of 1.0.
     */
    public static class ActionConfig {
        public String type;
        public int event_id;
        public String field_name;
        public String method_name;
        public String animation_name;
        public int value;
        public boolean arg_boolean;
        public String condition;
        // Action timing (windup + recovery)
        public int windup_ticks = 0;
        public int recovery_ticks = 0;
        // Damage settings
        public boolean deal_damage = false;
        public float damage_multiplier = 1.0f;
        public float attack_range = 0.0f;
    }
}
