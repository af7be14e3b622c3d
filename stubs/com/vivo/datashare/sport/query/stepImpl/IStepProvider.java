/*
 * Stand-in for the vendor health data-share SDK's step source interface
 * (com.vivo.datashare.sport.query.stepImpl.IStepProvider), not served by any registry.
 */
package com.vivo.datashare.sport.query.stepImpl;

public interface IStepProvider {

    /** Today's step count, or a negative failure code (-3, -4, -7). */
    int queryTodayStep();

    /** Whether the step assistant (the health app's step counting) is switched on. */
    boolean isAssistantEnable();
}
