/*
 * Stand-in for Millénaire's ModelType: which villager model is worn.
 */
package org.millenaire.entity;

public enum ModelType {
    MALE,
    FEMALE
}
