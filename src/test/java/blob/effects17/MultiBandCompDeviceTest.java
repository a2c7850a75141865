package blob.effects17;

import static org.junit.Assert.assertEquals;

import blob.devson.ValueCodec;
import blob.param.curve.RatioCurve;
import org.junit.Test;

public class MultiBandCompDeviceTest {
    @Test
    public void aRatioOfOneAndAHalfGoesOutAsOneAndAHalf() {
        // Built as MultiBandCompDevice.reset builds each band's ratio.
        float[] ratios = MultiBandCompDevice.RatioTable.ratioTable();
        MultiBandCompDevice.RatioTable ratio = new MultiBandCompDevice.RatioTable(RatioCurve.buildOptions(ratios), ratios);
        int raw = ValueCodec.encodeFloat16(1.5f);
        assertEquals(raw, (int) ratio.fromNormalized(ratio.toNormalized(raw)));
    }
}
