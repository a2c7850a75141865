package blob.mackie;

import static org.junit.Assert.assertEquals;

import blob.mixer6.MixerColor;
import blob.palette.MixerPalette;

import org.dranevik.data.paint.Color;
import org.junit.Test;

public class ColorPaletteTest {

    /** A red just short of a full hue turn picks the palette's red (entry 1), not its pink. */
    @Test
    public void aRedNearTheTopOfTheHueCirclePicksRed() {
        ColorPalette palette = new ColorPalette((MixerColor[]) new MixerPalette(1).getItems(0).toArray(new MixerColor[0]));
        assertEquals(1 / palette.scale, palette.toLinear(Color.fromRgb(255, 0, 40).abgrValue), 0);
    }
}
