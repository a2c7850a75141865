package blob.gradient;

import static org.junit.Assert.assertEquals;

import org.dranevik.data.paint.Color;
import org.junit.Test;

public class HsvColorTest {
    @Test
    public void coloursSurviveTheRoundTripThroughHsv() {
        int[][] colours = {
                // one for each sixth of the hue circle, then grey and black
                {255, 128, 0}, {128, 255, 0}, {40, 200, 60}, {30, 60, 220}, {128, 0, 255}, {200, 10, 90},
                {128, 128, 128}, {0, 0, 0}};
        for (int[] rgb : colours) {
            Color color = Color.fromRgb(rgb[0], rgb[1], rgb[2]);
            assertEquals(color.toString(), color, HsvColor.fromColor(color).toColor());
        }

        HsvColor magenta = HsvColor.fromColor(Color.fromRgb(255, 0, 255));
        assertEquals(300f / 360, magenta.hue, 1e-6f);
        assertEquals(1f, magenta.saturation, 0f);
        HsvColor grey = HsvColor.fromColor(Color.fromRgb(128, 128, 128));
        assertEquals(0f, grey.saturation, 0f);
        assertEquals(Color.fromRgb(255, 0, 0), new HsvColor(1f, 1f, 1f).toColor());
    }
}
