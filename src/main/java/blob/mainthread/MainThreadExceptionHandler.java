/*
 * Forwards uncaught coroutine exceptions to the platform's uncaught-exception pre-handler, but
 * only on API levels 26 and 27. The pre-handler getter on Thread is found by reflection once and
 * cached in _preHandler, where this object marks that the lookup has not yet run. On every other
 * API level handleUncaught does nothing.
 */
package blob.mainthread;

import android.os.Build;

import blob.coroutines.AbstractContextElement;
import blob.coroutine.ExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class MainThreadExceptionHandler extends AbstractContextElement implements ExceptionHandler {
	public MainThreadExceptionHandler() {
		super(ExceptionHandler.Key.INSTANCE);
	}
	
	// Holds this object until the lookup has run, then the resolved method or null.
	private volatile Object _preHandler = this;
	
	@Override
	public final void handleUncaught(Throwable exception) throws IllegalAccessException, InvocationTargetException {
		int sdk = Build.VERSION.SDK_INT;
		if (Build.VERSION_CODES.O <= sdk && sdk < Build.VERSION_CODES.P) {
			Object preHandler = this._preHandler;
			Method method;
			// Any value other than this means the lookup already ran; a cached null means no
			// usable method was found.
			if (preHandler != this) {
				method = (Method) preHandler;
			} else {
				try {
					method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
					// A method that is not both public and static is cached as null, because it is
					// later invoked without a receiver.
					if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
						method = null;
					}
				} catch (Throwable e) {
					method = null;
				}
				// Concurrent first calls may each run the lookup; the volatile write makes the
				// stored result visible to later calls.
				this._preHandler = method;
			}
			Object instanceHandler = null;
			if (method != null) {
				// This invocation can throw IllegalAccessException or InvocationTargetException,
				// which the method declares.
				instanceHandler = method.invoke(null);
			}
			Thread.UncaughtExceptionHandler handler;
			// A null or non-handler return leaves handler null, so nothing is forwarded.
			if (instanceHandler instanceof Thread.UncaughtExceptionHandler) {
				handler = (Thread.UncaughtExceptionHandler)instanceHandler;
			} else {
				handler = null;
			}
			if (handler != null) {
				handler.uncaughtException(Thread.currentThread(), exception);
			}
		}
	}
}
