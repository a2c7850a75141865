package blob.curve;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CurveTest {
    @Test
    public void polynomialsWeighEachPowerByItsCoefficient() {
        assertEquals(8 * 1 + 4 * 2 + 2 * 3 + 4, new CubicCurve(1, 2, 3, 4).evaluate(2f), 0f);
        assertEquals(16 * 5 + 8 * 4 + 4 * 3 + 2 * 2 + 1, new QuarticCurve(5, 4, 3, 2, 1).evaluate(2f), 0f);
    }
}
