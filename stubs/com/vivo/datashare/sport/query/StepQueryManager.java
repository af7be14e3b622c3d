/*
 * Stand-in for the vendor health data-share SDK's step query (com.vivo.datashare.sport.query.
 * StepQueryManager), not served by any registry. There is no health app here: a run sets today's
 * steps and the assistant switch with setTodayStep / setAssistantEnable; every instance answers
 * with those values (0 steps, assistant on, until set).
 */
package com.vivo.datashare.sport.query;

import android.content.Context;

import com.vivo.datashare.sport.query.stepImpl.IStepProvider;

public class StepQueryManager implements IStepProvider {

    private static volatile int todayStep = 0;
    private static volatile boolean assistantEnable = true;

    public StepQueryManager(Context context) {
    }

    public static void setTodayStep(int steps) {
        todayStep = steps;
    }

    public static void setAssistantEnable(boolean enable) {
        assistantEnable = enable;
    }

    @Override
    public int queryTodayStep() {
        return todayStep;
    }

    @Override
    public boolean isAssistantEnable() {
        return assistantEnable;
    }
}
