package org.dranevik.mixingstation.core.settings.channelstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChsItemConfigTest {
    @Test
    public void disableFillWinsAndCopiesShareNoExtra() {
        ChsItemConfig config = new ChsItemConfig("fader");
        assertFalse(config.isFillEnabled());
        config.fillEnabled = true;
        assertTrue(config.isFillEnabled());
        config.height = 2.5f;
        ChsItemConfig copy = new ChsItemConfig(config);
        config.disableFill = true;
        assertFalse(config.isFillEnabled());
        assertTrue(copy.isFillEnabled());
        assertEquals(2.5f, copy.height, 0f);
        assertNotSame(config.extra, copy.extra);
    }
}
