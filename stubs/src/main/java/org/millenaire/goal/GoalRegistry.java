/*
 * Stand-in for Millénaire's GoalRegistry: the source of villager goals; the stand-in villagers have
 * no AI, so it holds nothing.
 */
package org.millenaire.goal;

public final class GoalRegistry {
    public static final GoalRegistry INSTANCE = new GoalRegistry();

    private GoalRegistry() {
    }
}
