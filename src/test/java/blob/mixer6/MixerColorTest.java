package blob.mixer6;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MixerColorTest {
    @Test
    public void indexPicksTheColourAndSixIsNone() {
        MixerColor cyan = MixerColor.fromIndex(7);
        assertEquals("Cyan", cyan.getValue());
        assertEquals("mixer-cyan", cyan.colorKey);
        assertEquals(7, cyan.code);
        assertEquals(7, cyan.sortIndex);
        assertEquals("Gray", MixerColor.fromIndex(12).getValue());

        for (int bad : new int[]{6, 13, -1}) {
            try {
                MixerColor.fromIndex(bad);
                throw new AssertionError(bad);
            } catch (IndexOutOfBoundsException expected) {
            }
        }
    }
}
