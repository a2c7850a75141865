package blob.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FloatBoundsTest {
    @Test
    public void aSteepSegmentLeavingTheBoundsHitsTheEdgeAndOneAlongAnEdgeHitsNone() {
        FloatBounds bounds = new FloatBounds(0, 0, 800, 300);
        Vec2 hit = bounds.intersectRay(100.5f, 100, 101.5f, 900);
        assertEquals(300, hit.y, 0.001f);
        assertEquals(100.75f, hit.x, 0.001f);
        assertNull(bounds.intersectRay(100, 0, 200, 0));
    }
}
