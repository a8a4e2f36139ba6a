/*
 * Static helpers that forward calls to the job and foreground services: fetching the Application
 * or application Context, reporting a finished job, and moving a service to the foreground.
 */
package androidx.work;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

public final class Constraints$Builder$$ExternalSyntheticApiModelOutline0 {

    public static Application m(SystemJobService service) {
        return service.getApplication();
    }

    public static Context m_4(SystemJobService service) {
        return service.getApplicationContext();
    }

    /**
     * A true reschedule flag asks JobScheduler to run the job again.
     */
    public static void m(SystemJobService service, JobParameters params, boolean reschedule) {
        service.jobFinished(params, reschedule);
    }

    /**
     * This three-argument startForeground overload requires API 29 or later.
     */
    public static void m(SystemForegroundService service, int notificationId, Notification notification, int foregroundType) {
        service.startForeground(notificationId, notification, foregroundType);
    }
}
