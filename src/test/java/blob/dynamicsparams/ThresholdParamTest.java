package blob.dynamicsparams;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThresholdParamTest {
    @Test
    public void aHalfDecibelThresholdGoesOutWithItsTenths() {
        // The threshold curve of DynamicsParams: -80 to 0 dB in 0.5 dB steps.
        ThresholdParam threshold = new ThresholdParam(-80, 0, 0.5f, " dB", "Threshold", 1);
        // -20.5 dB is 205 tenths with the sign bit.
        assertEquals(205 | 0x8000, (int) threshold.fromLinear(threshold.toLinear(205 | 0x8000)));
        assertEquals(5 | 0x8000, (int) threshold.fromLinear(threshold.toLinear(5 | 0x8000)));
    }
}
