package blob.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class QueueWorkerTest {
    @Test(timeout = 20000)
    public void itemsAreHandledInOrderUntilTheHandlerEndsTheWorker() throws Exception {
        List<String> handled = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        QueueWorker<String> worker = new QueueWorker<String>(new QueueWorker.Handler2<String>() {
            @Override public void onDone() { done.countDown(); }

            @Override public boolean onItem(String entry) {
                if (entry.equals("bad")) {
                    throw new IllegalStateException(entry);
                }
                handled.add(entry);
                return !entry.equals("end");
            }
        }, "worker", 10) {
            @Override public void onError(Throwable e) { errors.add(e); }
        };
        worker.start3();
        Thread thread = worker.thread;
        worker.start3();
        assertSame(thread, worker.thread);

        for (String item : new String[]{"a", "bad", "b", "end", "never"}) {
            assertTrue(worker.offer(item));
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        thread.join(10000);
        assertEquals(List.of("a", "b", "end"), handled);
        assertEquals(1, errors.size());
        assertEquals(1, worker.queue.size());
    }

    @Test
    public void aFullQueueRefusesOnceStoppedAndStopDropsWhatIsLeft() throws Exception {
        QueueWorker<Integer> worker = new QueueWorker<>(new QueueWorker.Handler2<Integer>() {
            @Override public void onDone() {}
            @Override public boolean onItem(Integer entry) { return true; }
        }, "idle", 3);
        assertTrue(worker.offer(1));
        assertTrue(worker.offer(2));
        // one place left: no room for another item while the worker is not running
        assertFalse(worker.offer(3));

        worker.running = true;
        worker.stop();
        assertEquals(0, worker.queue.size());
    }
}
