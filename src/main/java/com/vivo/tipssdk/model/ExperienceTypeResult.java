/*
 * Immutable wrapper that TipsConfig.requestExperienceType returns in sync mode; the async mode
 * returns null instead.
 */
package com.vivo.tipssdk.model;

/**
 * 0 nothing to experience, 1 the app is installed and can be opened, 2 it must be installed first.
 */
public class ExperienceTypeResult {
    private final int experienceType;

    public ExperienceTypeResult(int experienceType) {
        this.experienceType = experienceType;
    }

    public int getExperienceType() {
        return experienceType;
    }
}
