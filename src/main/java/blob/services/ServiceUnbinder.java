/*
 * Unbinds a service connection from the given context and ignores IllegalArgumentException,
 * IllegalStateException and NoSuchElementException from that call; other exceptions still
 * propagate.
 */
package blob.services;

import android.content.Context;

import android.content.ServiceConnection;

import java.util.NoSuchElementException;

import javax.annotation.Nullable;

public final class ServiceUnbinder {

	public final void unbindService(Context activity, ServiceConnection service) {
		try {
			activity.unbindService(service);
		}

		// Ошибки отвязки игнорируются
		catch (IllegalArgumentException|IllegalStateException|NoSuchElementException error) {
		}
	}

	//
	// Статические компоненты
	//

	@Nullable public static volatile ServiceUnbinder instance;
	/**
	 * Static monitor shared by every user of the class; the instance field above is volatile, so a
	 * write to it is visible to other threads.
	 */
	public static final Object lock = new Object();
}
