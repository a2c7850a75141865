package blob.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

public class RepeatingTimerTest {
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    @After
    public void shutDown() {
        executor.shutdownNow();
    }

    @Test(timeout = 20000)
    public void repeatingTimerTicksUntilStopped() throws Exception {
        CountDownLatch ticks = new CountDownLatch(3);
        RepeatingTimer timer = new RepeatingTimer(executor, 5);
        timer.callback = ticks::countDown;
        timer.start();
        timer.start();
        assertTrue(ticks.await(10, TimeUnit.SECONDS));
        ScheduledFuture<?> future = timer.future;
        timer.stop();
        assertFalse(timer.active);
        assertNull(timer.future);
        assertTrue(future.isCancelled());
    }

    @Test(timeout = 20000)
    public void oneShotFiresOnceAndMayStartAgain() throws Exception {
        AtomicInteger fired = new AtomicInteger();
        CountDownLatch twice = new CountDownLatch(2);
        RepeatingTimer timer = new RepeatingTimer(executor);
        timer.oneShot = true;
        timer.initialDelayMs = 5;
        timer.callback = () -> {
            if (fired.incrementAndGet() == 1) {
                timer.start();
            }
            twice.countDown();
        };
        timer.start();
        assertTrue(twice.await(10, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertEquals(2, fired.get());
        assertFalse(timer.active);
    }

    @Test
    public void aRejectingExecutorLeavesTheTimerStopped() {
        executor.shutdown();
        RepeatingTimer timer = new RepeatingTimer(executor, 5);
        timer.start();
        assertFalse(timer.active);
        assertNull(timer.future);
    }
}
