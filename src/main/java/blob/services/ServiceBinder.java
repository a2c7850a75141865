/*
 * Binds the intent's service through Context.bindService with a fixed flags value and the executor
 * that receives connection callbacks, then returns the platform's boolean result.
 */
package blob.services;

import android.content.Context;
import android.content.Intent;

import android.content.ServiceConnection;

import java.util.concurrent.Executor;

public final class ServiceBinder {

	public static boolean bindService(
		final Context context,
		final Intent intent,
		final Executor executor,
		final ServiceConnection callback
	) {
		// запускаем сервис
		call:  {
			return context.bindService(intent, 4225, executor, callback);
		}
	}
}
