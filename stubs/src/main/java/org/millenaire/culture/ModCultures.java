/*
 * Stand-in for Millénaire's cultures, shipping one small culture, "millenaire:norman": its plan sets
 * and its villager types, whose ids are "<culture>/<resident>".
 */
package org.millenaire.culture;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import org.millenaire.building.BuildingPlanSet;
import org.millenaire.entity.ModelType;

public final class ModCultures {
    private static final ResourceLocation NORMAN = ResourceLocation.parse("millenaire:norman");
    private static final List<String> MEN = List.of("Guillaume", "Robert", "Richard", "Raoul");
    private static final List<String> WOMEN = List.of("Mathilde", "Adèle", "Emma", "Aliénor");
    private static final List<String> FAMILIES = List.of("Dupont", "Lefèvre", "Martel", "Giffard");
    private static final Map<ResourceLocation, BuildingPlanSet> PLAN_SETS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, VillagerType> VILLAGER_TYPES = new LinkedHashMap<>();

    static {
        planSet("townhall", List.of("knight"), List.of("lady"));
        planSet("forge", List.of("smith"), List.of("smith_wife"));
        planSet("farm", List.of("farmer", "farmer"), List.of("farmer_wife", "farmer"));
        planSet("chapel", List.of("priest"), List.of());
        villagerType("knight", ModelType.MALE, MEN, "minecraft:iron_sword");
        villagerType("lady", ModelType.FEMALE, WOMEN, "minecraft:book");
        villagerType("smith", ModelType.MALE, MEN, "minecraft:iron_pickaxe");
        villagerType("smith_wife", ModelType.FEMALE, WOMEN, "minecraft:bread");
        villagerType("farmer", ModelType.MALE, MEN, "minecraft:iron_hoe");
        villagerType("farmer_wife", ModelType.FEMALE, WOMEN, "minecraft:wheat");
        villagerType("priest", ModelType.MALE, MEN, "minecraft:candle");
    }

    private ModCultures() {
    }

    private static void planSet(String name, List<String> male, List<String> female) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(NORMAN.getNamespace(), NORMAN.getPath() + "/" + name);
        PLAN_SETS.put(id, new BuildingPlanSet(NORMAN, male, female));
    }

    private static void villagerType(String name, ModelType model, List<String> firstNames, String startingItem) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(NORMAN.getNamespace(), NORMAN.getPath() + "/" + name);
        VILLAGER_TYPES.put(id, new VillagerType(id, model, firstNames, FAMILIES, List.of(startingItem)));
    }

    public static Map<ResourceLocation, BuildingPlanSet> getAllBuildingPlanSets() {
        return PLAN_SETS;
    }

    @Nullable
    public static VillagerType getVillagerType(ResourceLocation id) {
        return VILLAGER_TYPES.get(id);
    }
}
