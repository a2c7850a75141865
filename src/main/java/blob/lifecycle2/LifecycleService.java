package blob.lifecycle2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ServiceLifecycleDispatcher;

/**
 * {@link Service} implementation which implements {@link LifecycleProvider}
 * interface.
 * <p>
 * This class dispatches following events:
 * <ul>
 *     <li>ON_CREATE when Service's onCreate method is called</li>
 *     <li>ON_START when Service's onStart or onBind methods are called</li>
 *     <li>ON_STOP and ON_DESTROY events when Service's onDestroy method is called</li>
 * </ul>
 */
public class LifecycleService extends Service implements LifecycleProvider {
    /**
     * The dispatcher owns the registry that getLifecycle exposes. All events here are posted
     * through it.
     */
    public final ServiceLifecycleDispatcher lifecycleRegistry = new ServiceLifecycleDispatcher(this);
    @Override
    public final Lifecycle getLifecycle() {
        return lifecycleRegistry.registry;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding clients always get a null binder; only ON_START is posted.
        lifecycleRegistry.postDispatchRunnable(Lifecycle.Event.ON_START);
        return null;
    }

    @Override
    public void onCreate() {
        // The event is posted before the platform's onCreate runs.
        lifecycleRegistry.postDispatchRunnable(Lifecycle.Event.ON_CREATE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // ON_STOP is posted before ON_DESTROY, and both are posted before super.onDestroy.
        lifecycleRegistry.postDispatchRunnable(Lifecycle.Event.ON_STOP);
        lifecycleRegistry.postDispatchRunnable(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onStart(Intent intent, int startId) {
        // Both onStart and onBind are final and post ON_START, so a service that is started and
        // bound posts it on each call.
        lifecycleRegistry.postDispatchRunnable(Lifecycle.Event.ON_START);
        super.onStart(intent, startId);
    }
}
