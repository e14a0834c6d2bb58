/*
 * Stand-in for Millénaire's BuildingPlanSet: a building plan of a culture and the residents it houses.
 */
package org.millenaire.building;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record BuildingPlanSet(ResourceLocation culture, List<String> maleResidents, List<String> femaleResidents) {
}
