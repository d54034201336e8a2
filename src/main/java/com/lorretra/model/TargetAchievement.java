/*
 * Exposes a target and an achieved-sale float through getters only; both default to 0.
 */
package com.lorretra.model;

public class TargetAchievement {

    float target;
    float achievedSale;

    public float getAchievedSale() {
        return achievedSale;
    }

    public float getTarget() {
        return target;
    }
}
