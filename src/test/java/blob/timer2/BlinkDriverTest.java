package blob.timer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import org.junit.Test;

public class BlinkDriverTest {
    @Test(timeout = 20000)
    public void listenersBlinkInTurnWhileAnyIsRegistered() throws Exception {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        try {
            BlinkDriver driver = new BlinkDriver(executor);
            List<Boolean> phases = new CopyOnWriteArrayList<>();
            BlinkListener listener = phases::add;
            driver.addListener(listener);
            assertTrue(driver.timer.active);
            while (phases.size() < 2) {
                Thread.sleep(10);
            }
            driver.removeListener(listener);
            assertFalse(driver.timer.active);
            assertEquals(List.of(true, false), phases.subList(0, 2));
        } finally {
            executor.shutdownNow();
        }
    }
}
