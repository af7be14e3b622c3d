/*
 * Process-wide eager singleton holding two volatile ints, so a value written on one thread is seen
 * on others without locking. Both read 0 until a setter writes them; TipsConfig.getTipsType reads
 * the type from here.
 */
package com.vivo.tipssdk.data;

/**
 * Holds the Tips type chosen by the last enterTips(activity, type) call and the skill id sent
 * with the page's request parameters.
 */
public final class ExperienceDataManager {
    private static final ExperienceDataManager INSTANCE = new ExperienceDataManager();
    private volatile int mTipsType;
    private volatile int mSkillId;

    private ExperienceDataManager() {
    }

    public static ExperienceDataManager getInstance() {
        return INSTANCE;
    }

    public void setTipsType(int tipsType) {
        mTipsType = tipsType;
    }

    public int getTipsType() {
        return mTipsType;
    }

    public int getSkillId() {
        return mSkillId;
    }
}
