package org.dranevik.data.paint;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorTest {
    @Test
    public void everyIntLayoutPacksIntoTheSameColour() {
        Color color = Color.fromRgb(0x11, 0x22, 0x33);
        assertEquals(0xFF332211, color.abgrValue);
        assertEquals(color, Color.fromArgbInt(0x80112233));
        assertEquals(color, Color.fromRgbaInt(0x112233FF));
        assertEquals(color, Color.fromRgbaComponents(0xFF, 0x11, 0x22, 0x33));
        assertEquals(color, Color.fromAbgrInt(0xFF332211));

        color.setAlpha(0x80);
        assertEquals(0x80, color.alpha());
        assertEquals("128 17 34 51", color.toString());
    }
}
