/*
 * Stand-in for Millénaire's VillagerType: a type of villager of a culture, with the model it wears,
 * the names it may be given and the items it starts with.
 */
package org.millenaire.culture;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.millenaire.entity.ModelType;

public record VillagerType(ResourceLocation id, ModelType modelType, List<String> firstNames, List<String> familyNames,
                           List<String> startingItems) {
}
