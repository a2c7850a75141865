/*
 * Android application class that supplies WorkManager's configuration itself, built from a default
 * Configuration.Builder with no options set.
 */
package org.dranevik.ms.android;

import android.app.Application;

import androidx.work.Configuration;

public class AndroidApp extends Application implements Configuration.Provider {
	@Override
	public final Configuration getWorkManagerConfiguration() {
		Configuration.Builder configbuilder = new Configuration.Builder();
		return new Configuration(configbuilder);
	}


}
