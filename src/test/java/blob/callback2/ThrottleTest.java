package blob.callback2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThrottleTest {
    @Test
    public void aSwitchBetweenSetAndUnsetIsHeldBackForTheInterval() {
        // as the low/high and centre/width bindings use it: a change from the one side holds back
        // the echo from the other
        Throttle gate = new Throttle(3600);
        assertFalse(gate.isThrottled(null));
        assertTrue(gate.isThrottled("sender"));
        assertFalse(gate.isThrottled(null));

        Throttle expired = new Throttle(0);
        assertFalse(expired.isThrottled(null));
        assertFalse(expired.isThrottled("sender"));
        assertFalse(expired.isThrottled("sender"));
        assertFalse(expired.isThrottled(null));
    }
}
