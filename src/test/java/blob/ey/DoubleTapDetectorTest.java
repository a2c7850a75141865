package blob.ey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DoubleTapDetectorTest {
    @Test
    public void aSecondTapWithinHalfASecondFiresOnce() {
        List<Integer> fired = new ArrayList<>();
        DoubleTapDetector taps = new DoubleTapDetector((index, value) -> fired.add(index));

        // the first tap only arms; with no stamped time a second call does not fire
        assertFalse(taps.registerTap());
        assertFalse(taps.registerTap());
        assertTrue(fired.isEmpty());

        assertFalse(taps.isWithinDoubleTap());
        assertTrue(taps.isWithinDoubleTap());
        taps.pending = true;
        assertTrue(taps.registerTap());
        assertEquals(List.of(0), fired);
        assertFalse(taps.pending);
        assertEquals(0L, taps.lastTapTime);

        // a stamp older than 500 ms starts over
        taps.pending = true;
        long before = System.currentTimeMillis();
        taps.lastTapTime = before - 600;
        assertFalse(taps.isWithinDoubleTap());
        assertFalse(taps.pending);
        assertTrue(taps.lastTapTime >= before);
    }
}
