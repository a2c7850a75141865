package blob.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import blob.backend.AndroidAppBase;
import blob.common2.CommonUtil;
import blob.executor.ExecutorFacade;
import blob.netheader.AppConfigurator;
import blob.store.Store;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence import waits for the store: acknowledged it starts, failed it imports nothing. */
@RunWith(RobolectricTestRunner.class)
public class LicenseImportTaskTest {
    private final List<Runnable> submitted = new ArrayList<>();
    private final AtomicBoolean completed = new AtomicBoolean();
    private ExecutorFacade previousEnvironment;
    private AndroidAppBase previousApp;
    private AndroidAppBase app;
    private LicenseImportTask task;

    @Before
    public void setUp() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1) {
            @Override
            public Future<?> submit(Runnable r) {
                submitted.add(r);
                return null;
            }
        };
        previousEnvironment = CommonUtil.environment;
        CommonUtil.environment = (ExecutorFacade) Proxy.newProxyInstance(ExecutorFacade.class.getClassLoader(),
                new Class<?>[]{ExecutorFacade.class}, (p, m, a) -> "getExecutor".equals(m.getName()) ? executor : null);
        previousApp = AppConfigurator.primaryCache;
        app = new AndroidAppBase() {
        };
        app.handler = new Handler(Looper.getMainLooper());
        AppConfigurator.primaryCache = app;
        task = new LicenseImportTask(null, null, null, () -> completed.set(true));
    }

    @After
    public void tearDown() {
        CommonUtil.environment.getExecutor().shutdownNow();
        CommonUtil.environment = previousEnvironment;
        AppConfigurator.primaryCache = previousApp;
    }

    @Test
    public void acknowledgedPurchaseStartsTheImportOffTheMainThread() {
        task.onAcknowledged();
        assertEquals(1, submitted.size());
        assertSame(task, submitted.get(0));
        assertTrue(app.pendingTasks.isEmpty());
    }

    @Test
    public void failedAcknowledgementOnlyQueuesTheErrorAndImportsNothing() {
        task.onFailure(new Store.StoreError("declined"));
        assertTrue(submitted.isEmpty());
        assertFalse(completed.get());
        assertEquals(1, app.pendingTasks.size);
    }
}
