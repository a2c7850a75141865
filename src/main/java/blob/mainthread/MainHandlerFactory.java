/*
 * Creates the main-thread dispatcher once, at class load, from a handler bound to the main looper.
 * createHandler prefers an asynchronous handler: it uses createAsync on API 28 and up, otherwise a
 * constructor that takes an async flag, and falls back to a plain Handler if that constructor is
 * absent. If building the dispatcher throws, mainDispatcher stays null rather than failing class
 * initialization, so callers must check for null.
 */
package blob.mainthread;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import blob.a3.Result;

import java.lang.reflect.Constructor;

public final class MainHandlerFactory {
	private static volatile Choreographer choreographer;
	public static final MainDispatcher mainDispatcher;
	
	static {
		Object instance;
		try {
			HandlerDispatcher handlerDispatcher = new HandlerDispatcher(createHandler(Looper.getMainLooper()), false);
			instance = handlerDispatcher;
		} catch (Throwable e) {
			// The throwable is wrapped so the check below can tell it apart from a dispatcher; the
			// exception itself is then dropped.
			instance = new Result.Failure(e);
		}
		MainDispatcher m;
		if (instance instanceof Result.Failure) {
			m = null;
		} else m = (MainDispatcher) instance;
		mainDispatcher = m;
	}
	
	public static final Handler createHandler(Looper looper) {
		try {
			// Newer platforms expose a factory for asynchronous handlers.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				return (Handler) Handler.class.getDeclaredMethod("createAsync", Looper.class).invoke(null, looper);
			Constructor<Handler> constructor;
			try {
				// The null callback and true flag below request an asynchronous handler for the
				// looper.
				constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
			} catch (NoSuchMethodException e) {
				return new Handler(looper);
			}
			return constructor.newInstance(looper, null, true);
		} catch (Throwable e) {
			// Any reflective failure propagates unchanged, without wrapping, even when it is a
			// checked exception.
			throw sneakyThrow(e);
		}
	}
	
	// Rethrows a checked reflection failure unchanged.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked-exception rule is bypassed. The
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
