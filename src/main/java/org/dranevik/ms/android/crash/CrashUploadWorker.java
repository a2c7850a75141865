/*
 * Background WorkManager job that uploads stored crash reports. The constructor reads an optional
 * appRoot string from the job's input data, and doWork initializes the Android platform if needed,
 * then runs an AndroidCrashUploader that reports that value as its app root.
 */
package org.dranevik.ms.android.crash;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import codeBlob.android.AndroidPlatform;
import codeBlob.androidcrash.AndroidCrashUploader;
import codeBlob.crash.CrashUploader;
import codeBlob.platform.Platforms;

import java.io.IOException;

public class CrashUploadWorker extends Worker {
    public final String appRoot;
    public final Context context;

    public CrashUploadWorker(Context context, WorkerParameters params) {
        super(context, params);
        Object arg = params.mInputData.mValues.get("appRoot");
        // A missing or non-string value leaves appRoot null, and that null is handed to the
        // uploader unchanged.
        this.appRoot = arg instanceof String ? (String) arg : null;
        this.context = context;
    }

    @Override public final ListenableWorker.Result doWork() {
        Context context = this.context;
        if (!Platforms.isInitialized()) {
            Platforms.initialize(new AndroidPlatform());
        }
        CrashUploader uploader = new AndroidCrashUploader(context, null) {
            @Override public final String getAppRoot() {
                return appRoot;
            }
        };
        // An IOException returns Retry so WorkManager reschedules the upload; any other exception
        // propagates.
        try {
            uploader.upload();
            return new ListenableWorker.Result.Success();
        } catch (IOException e) {
            return new ListenableWorker.Result.Retry();
        }
    }

}
