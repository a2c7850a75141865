package blob.weighting;

import static org.junit.Assert.assertEquals;

import org.dranevik.mixingstation.core.data.console.extras.autoeq.SpectrumData;
import org.junit.Test;

public class WeightingCurveTest {
    @Test
    public void aWeightingIsZeroAtOneKilohertzAndAddsToTheSpectrum() {
        AWeighting a = new AWeighting();
        assertEquals(0.0, a.gainAt(1000f), 0.05);
        assertEquals(-19.1, a.gainAt(100f), 0.1);
        assertEquals(-2.5, a.gainAt(10000f), 0.1);

        SpectrumData spectrum = new SpectrumData();
        spectrum.values = new SpectrumData.Value[]{new SpectrumData.Value(3f, 1000f), new SpectrumData.Value(0f, 100f)};
        a.applyTo(spectrum);
        assertEquals(3f, spectrum.values[0].gain, 0.05f);
        assertEquals(-19.1f, spectrum.values[1].gain, 0.1f);

        new FlatWeighting().applyTo(spectrum);
        assertEquals(-19.1f, spectrum.values[1].gain, 0.1f);
        assertEquals(100f, spectrum.values[1].freq, 0f);
    }
}
