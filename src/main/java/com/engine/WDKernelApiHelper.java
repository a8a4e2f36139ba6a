/*
 * Static pass-through helpers: each method forwards its arguments to one instance method or field
 * of the object it is given and returns the result, if any. WDKernel uses checkSelfPermission and
 * requestPermissions from here; the other methods take ad-library and job-scheduler types.
 */
package com.engine;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;
import android.webkit.WebViewRenderProcessClient;

import com.applovin.exoplayer2.ui.d;
import com.applovin.impl.adview.AppLovinVideoView;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.List;

public final class WDKernelApiHelper {
    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED; the Activity method exists from API 23, and
     * CheckUpdate calls it only on that level or later.
     */
    public static int checkSelfPermission(WDKernel activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static Context getApplicationContext(JobInfoSchedulerService job) {
        return job.getApplicationContext();
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }

    public static void setSystemGestureExclusionRects(d videoView, List<Rect> exclusionRects) {
        videoView.setSystemGestureExclusionRects(exclusionRects);
    }

    public static void setAudioFocusRequest(AppLovinVideoView videoView, int focusGain) {
        videoView.setAudioFocusRequest(focusGain);
    }

    public static void setWebViewRenderProcessClient(final com.applovin.impl.adview.d webView,
                                                     final WebViewRenderProcessClient webViewRenderProcessClient) {
        webView.setWebViewRenderProcessClient(webViewRenderProcessClient);
    }

    /**
     * Asynchronous: the answer arrives later in WDKernel.onRequestPermissionsResult with the same
     * requestCode.
     */
    public static void requestPermissions(WDKernel activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void jobFinished(JobInfoSchedulerService jobService, JobParameters params, boolean needsReschedule) {
        jobService.jobFinished(params, needsReschedule);
    }
}
