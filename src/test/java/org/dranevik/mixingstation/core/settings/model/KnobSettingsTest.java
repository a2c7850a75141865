package org.dranevik.mixingstation.core.settings.model;

import static org.junit.Assert.assertEquals;

import blob.d5.Holder;
import org.junit.Test;

public class KnobSettingsTest {
    @Test
    public void storedIndexesMapBackToTheirOptions() {
        KnobSettings knob = new KnobSettings();
        Holder<String>[] ratios = KnobSettings.ratioOptions();
        assertEquals(13, ratios.length);
        assertEquals("1.0", ratios[knob.knobRatioIndex].getValue());
        assertEquals(12, ratios[12].code);
        assertEquals("0.2", ratios[12].getValue());
        assertEquals(1.0f, KnobSettings.knobRatioValues[knob.knobRatioIndex], 0f);

        Holder<String>[] actions = KnobSettings.clickActions();
        assertEquals("None", actions[knob.knobClick].getValue());
        assertEquals("Open popup", actions[knob.knobLongClick].getValue());
    }
}
