package blob.geom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Rect2Test {
    @Test
    public void edgesAreInsideAndANegativeSizeHoldsNothing() {
        Rect2 rect = new Rect2(10, 20, 5, 5);
        assertTrue(rect.contains(15, 25));
        assertTrue(rect.contains(10, 20));
        assertFalse(rect.contains(15.01f, 22));
        assertFalse(rect.contains(12, 19.99f));
        rect.set(10, 20, -5, 5);
        assertFalse(rect.contains(10, 20));
        assertFalse(rect.contains(7, 22));
    }
}
