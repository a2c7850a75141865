package org.dranevik.mixingstation.core.data.console.extras.autoeq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpectrumDataTest {
    @Test
    public void copyKeepsFrequenciesAndGainsApart() {
        SpectrumData spectrum = new SpectrumData();
        spectrum.values = new SpectrumData.Value[]{new SpectrumData.Value(-3f, 100f), new SpectrumData.Value(2f, 1000f)};
        SpectrumData copy = spectrum.copy();
        copy.values[0].gain = 6f;

        assertArrayEquals(new float[]{100f, 1000f}, copy.getFrequencies(), 0f);
        assertEquals(2f, copy.values[1].gain, 0f);
        assertEquals(-3f, spectrum.values[0].gain, 0f);
    }
}
