/*
 * Stand-in for Millénaire's BuildingId: the id of a building in a village.
 */
package org.millenaire.building;

public record BuildingId(String name) {
}
