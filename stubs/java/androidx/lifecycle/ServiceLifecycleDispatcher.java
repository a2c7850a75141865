package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for androidx.lifecycle.ServiceLifecycleDispatcher (Google's library is not served
 * here): hands a service's lifecycle events to its registry on the main thread, in order.
 */
public class ServiceLifecycleDispatcher {
    public final LifecycleRegistry registry;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServiceLifecycleDispatcher(Object provider) {
        this.registry = new LifecycleRegistry(provider);
    }

    public void postDispatchRunnable(Lifecycle.Event event) {
        handler.postAtFrontOfQueue(() -> registry.handleLifecycleEvent(event));
    }
}
