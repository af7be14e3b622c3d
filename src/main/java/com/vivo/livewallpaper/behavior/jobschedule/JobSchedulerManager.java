/*
 * Registers and cancels one persisted daily background job with id 8080. The job targets a service
 * named LiveWallpaperJobService under WallpaperApplication's package. start checks the platform
 * level before scheduling, and cancel removes the same id. Both look up the scheduler through the
 * application context on every call, so the class keeps no state.
 */
package com.vivo.livewallpaper.behavior.jobschedule;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;

import java.util.concurrent.TimeUnit;

public class JobSchedulerManager {

    public static void start() {
        LogUtils.debug("JobSchedulerManager", "start JobSchedule");
        // JobScheduler exists only from API 21, so on older releases start logs and does nothing
        // else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleJob();
        }
    }

    public static void cancel() {
        LogUtils.debug("JobSchedulerManager", "cancel JobSchedule");
        JobScheduler jobScheduler = (JobScheduler) WallpaperApplication.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Uses the same id 8080 as scheduleJob, so any pending run of that job is dropped.
        jobScheduler.cancel(8080);
    }

    private static void scheduleJob() {
        LogUtils.debug("JobSchedulerManager", "schedule job");
        JobScheduler jobScheduler = (JobScheduler) WallpaperApplication.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        //获取系统JobScheduler可能为空，不做具体的操作
        if (jobScheduler == null) {
            LogUtils.debug("JobSchedulerManager", "JobScheduler is null");
            return;
        }
        String pkgName = WallpaperApplication.class.getPackage().getName();
        String serviceName = pkgName + ".LiveWallpaperJobService";
        LogUtils.debug("JobSchedulerManager", "[buildJob] service name is " + serviceName);
        // The id 8080 must match the one passed to cancel, or cancel will not find this job.
        JobInfo.Builder builder = new JobInfo.Builder(8080,
                new ComponentName(WallpaperApplication.class.getPackage().getName(), serviceName));
        // TimeUnit.MILLISECONDS.toMillis(10L) is just 10 ms, and policy 0 is the linear backoff
        // policy.
        builder.setBackoffCriteria(TimeUnit.MILLISECONDS.toMillis(10L), 0);
        // A persisted job survives a device reboot, which requires the app to hold the
        // boot-completed permission.
        builder.setPersisted(true);
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, so the job repeats once a day.
        builder.setPeriodic(24L * 60 * 60 * 1000);
        jobScheduler.schedule(builder.build());
    }
}
