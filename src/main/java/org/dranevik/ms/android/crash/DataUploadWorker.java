/*
 * Uploads pending crash reports and then pending telemetry, both from the folder passed in as the
 * "appRoot" input value. The constructor reads that folder once, and doWork uses it for both
 * uploads. If either upload throws, WorkManager is told to retry.
 */
package org.dranevik.ms.android.crash;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import blob.crash.CrashReporter;
import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;
import blob.common2.CommonUtil;
import blob.crash2.CrashHandler;
import blob.executor.ExecutorFacade;
import blob.launcher.LauncherEnvironment;

import java.io.IOException;

import org.dranevik.mixingstation.telemetry.Telemetry;

public class DataUploadWorker extends Worker {

    public final Context context;
    public final String appRoot;

    public DataUploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);

        Object val = params.mInputData.mValues.get("appRoot");
        // A missing "appRoot" input, or one that is not a String, leaves the folder null.
        this.appRoot = val instanceof String ? (String)val : null;
        this.context = context;
    }

    @NonNull
    @Override
    public final Result doWork() {

        ExecutorFacade environment = CommonUtil.environment;
        // Sets up a launcher environment when none is set or the current one is inactive; this
        // check runs on every doWork call.
        if (environment == null || !environment.isActive())
            CommonUtil.init(new LauncherEnvironment());

        // Overrides getAppFolder so the reporter uses the folder passed to this worker.
        CrashHandler handler = new CrashReporter(context, null, null) {
            @Override
            public final String getAppFolder() {
                return appRoot;
            }
        };

        // The work only succeeds if both the crash reports and the telemetry were sent
        boolean success = true;
        try {
            handler.sendPendingReports();
        }
        catch (IOException | HttpStatusException e) {
            success = false;
        }

        // Runs even when the crash upload failed, so one failing upload does not hold back the
        // other.
        try {
            String folder = appRoot;

            Telemetry telemetry = (Telemetry) Telemetry.getInstance();
            telemetry.baseDir = folder;
            telemetry.uploadPending();
        }
        catch (IOException e) {
            success = false;
        }

        // Retry makes WorkManager run doWork again later, which repeats both uploads, not only the
        // one that failed.
        return success
                ? new Result.Success()
                : new Result.Retry();
    }
}
