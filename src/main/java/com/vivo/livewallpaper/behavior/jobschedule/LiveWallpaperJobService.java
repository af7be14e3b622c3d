/*
 * Each time the scheduler starts this job, it asks the LightManager singleton to update and
 * reports the work as finished at once. onCreate and onDestroy only log.
 */
package com.vivo.livewallpaper.behavior.jobschedule;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.vivo.livewallpaper.behavior.manager.LightManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;

public class LiveWallpaperJobService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("LiveWallpaperJobService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("LiveWallpaperJobService", "onDestroy");
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        LogUtils.debug("LiveWallpaperJobService", "onStartJob!");
        LightManager.getInstance().update();
        // Returning false tells the scheduler that the work finished on this thread, so no later
        // jobFinished call is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LogUtils.debug("LiveWallpaperJobService", "onStopJob");
        // Returning false asks the scheduler not to reschedule a run that was stopped.
        return false;
    }
}
