package blob.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blob.geom.Vec2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class TouchGestureTrackerTest {
    static final class Log implements TouchGestureTracker.GestureListener {
        final List<String> events = new ArrayList<>();

        @Override public void onGestureChanged() { events.add("changed"); }
        @Override public void onGestureEnd() { events.add("end"); }
        @Override public boolean onGestureScale(Vec2 centre, float scale) {
            events.add(scale + "@" + centre.x + "," + centre.y);
            return true;
        }
    }

    @Test
    public void aPinchReportsIncrementalScaleAroundTheMidpointUntilAFingerLifts() {
        Log log = new Log();
        TouchGestureTracker pinch = new TouchGestureTracker(log);
        pinch.onPointerDown(0, 0, 7, 1);
        assertFalse(pinch.active);
        assertFalse("one finger does not scale", pinch.onPointerMove(1, 1, 7));
        pinch.onPointerDown(31, 41, 9, 2);
        assertTrue(pinch.active);

        assertTrue(pinch.onPointerMove(37, 49, 9));
        assertTrue(pinch.onPointerMove(46, 61, 9));
        pinch.onPointerUp(1, 1, 7, 2);
        assertFalse(pinch.active);
        assertEquals(List.of("changed", "1.2@19.0,25.0", "1.25@23.5,31.0", "end"), log.events);
        assertEquals("the remaining finger moves to the first slot", 9, pinch.firstPointerId);

        // a finger that lands next pinches against where the remaining finger is
        pinch.onPointerDown(76, 101, 11, 2);
        assertTrue(pinch.onPointerMove(106, 141, 11));
        assertEquals("2.0@76.0,101.0", log.events.get(log.events.size() - 1));
    }

    @Test
    public void extraFingersAndDegenerateDistancesAreIgnored() {
        TouchGestureTracker stacked = new TouchGestureTracker(new Log());
        stacked.onPointerDown(5, 5, 1, 1);
        stacked.onPointerDown(5, 5, 2, 2);
        assertFalse("zero starting distance gives no infinite scale", stacked.onPointerMove(8, 9, 2));

        Log log = new Log();
        TouchGestureTracker pinch = new TouchGestureTracker(log);
        pinch.onPointerDown(0, 0, 1, 1);
        pinch.onPointerDown(30, 40, 2, 2);
        pinch.onPointerDown(50, 50, 3, 3);
        assertEquals(2, pinch.secondPointerId);
        assertEquals("a third finger changes nothing", 1, Collections.frequency(log.events, "changed"));
        assertFalse(pinch.onPointerMove(60, 60, 3));
        assertFalse(pinch.onPointerUp(60, 60, 3, 3));
        assertTrue(pinch.active);

        assertFalse("coincident fingers are dropped", pinch.onPointerMove(0, 0, 2));
        assertTrue(pinch.onPointerMove(60, 80, 2));
        assertEquals("2.0@30.0,40.0", log.events.get(log.events.size() - 1));
        assertFalse(log.events.contains("end"));
    }
}
