/*
 * Declares a job builder's methods so that calling code compiles, with no working bodies. Loading
 * the class throws before any member can run.
 */
package android.app.job;

import android.annotation.NonNull;
import android.content.ComponentName;
import android.os.PersistableBundle;

public final class JobInfo$Builder
{
	// Compile-time stub only; loading it at runtime is an error.
	static
	{
		// A static initializer that cannot complete normally is a compile error, so the throw is
		// wrapped in a condition the compiler does not treat as always true.
		if (true)
			throw new NoClassDefFoundError();
	}

	/**
	 * The constructor is empty because class initialization throws before it could run.
	 */
	public JobInfo$Builder(@NonNull int jobId, ComponentName job) {}
	/**
	 * Native declarations need no body, and each setter returns the builder type so calls can be
	 * chained.
	 */
	public native JobInfo$Builder setExtras(@NonNull PersistableBundle extras);
	public native JobInfo$Builder setRequiredNetworkType(int networkType);
	public native JobInfo$Builder setRequiresCharging(boolean requiresCharging);
	public native JobInfo$Builder setMinimumLatency(long minLatencyMillis);
	public native JobInfo$Builder setPersisted(boolean persisted);
	public native JobInfo$Builder addTriggerContentUri(@NonNull JobInfo$TriggerContentUri uri);
	public native JobInfo$Builder setBackoffCriteria(long backoffDelayMillis, int backoffPolicy);
	public native JobInfo$Builder setTriggerContentMaxDelay(long durationMs);
	public native JobInfo$Builder setRequiresDeviceIdle(boolean requiresDeviceIdle);
	public native JobInfo$Builder setRequiresStorageNotLow(boolean requiresStorageNotLow);
	public native JobInfo$Builder setRequiresBatteryNotLow(boolean batteryNotLow);
	public native JobInfo$Builder setTriggerContentUpdateDelay(long durationMs);
	/**
	 * Ends a chain of setters by returning a JobInfo.
	 */
	public native JobInfo build();
}
