package blob.touch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SlidingWindowTest {
    private static SlidingWindow window() {
        SlidingWindow window = new SlidingWindow();
        window.samples = new SlidingWindow.Sample[10];
        for (int i = 0; i < 10; i++) {
            window.samples[i] = new SlidingWindow.Sample();
        }
        return window;
    }

    @Test
    public void samplesWrapAfterTenAndAPauseStartsOver() {
        SlidingWindow window = window();
        for (int i = 0; i < 11; i++) {
            window.addSample(i, -i);
        }
        assertEquals(1, window.index);
        assertEquals(10f, window.samples[0].x, 0f);
        assertEquals(-9f, window.samples[9].y, 0f);

        // the last sample is older than 0.2 s: the buffer empties before the new one lands
        window.samples[0].time -= 300_000_000L;
        window.addSample(50, 60);
        assertEquals(1, window.index);
        assertEquals(50f, window.samples[0].x, 0f);
        for (int i = 1; i < 10; i++) {
            assertEquals(0L, window.samples[i].time);
        }
    }
}
