package blob.routing21;

/*
 * Code that the shrinker had merged into Dispatcher and that nothing of the app calls: library copies
 * (a launcher-scoped executor set-up and the provider of an event-store schema manager of a transport
 * library, Dispatcher's only use as a ScopedRef), whose option, map, schema and thread-factory types
 * exist in no file. It stays out of the build (README).
 */

import android.content.Context;
import blob.collection.ItemMap;
import blob.inject.ScopedRef;
import blob.launch.LaunchOptions;
import blob.launcher.BaseLauncherActivity;
import blob.persistence.SchemaManager;
import blob.provider2.Supplier;
import blob.threading.CountingThreadFactory;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DispatcherLibraryCopies implements ScopedRef {

    public final Object store;

    public DispatcherLibraryCopies(BaseLauncherActivity launcher, LaunchOptions launchOptions) {

        this.store = launcher;

        final ThreadPoolExecutor pool;
        {
            SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
            CountingThreadFactory factory = new CountingThreadFactory();
            factory.threadCount = new AtomicInteger();
            pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, queue, factory);
            pool.allowCoreThreadTimeOut(false);
        }

        new ItemMap<>();
        new ItemMap<>();
        new ItemMap<>();
    }

    /**
     * Builds a new SchemaManager on every call, using the Context from the stored Supplier and the
     * current schema version.
     */
    @Override
    public Object get() {

        Context context = (Context) ((Supplier) store).get();

        int schemaVersion = SchemaManager.SCHEMA_VERSION;

        return new SchemaManager(schemaVersion, context, "com.google.android.datatransport.events");
    }
}
