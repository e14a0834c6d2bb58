/*
 * Stand-in for Millénaire's VillageId.
 */
package org.millenaire.village;

import java.util.UUID;

public record VillageId(UUID uuid) {
}
