package blob.a3;

import static org.junit.Assert.assertEquals;

import blob.format.SerialHelper;
import org.junit.Test;

public class CoreUtilsTest {
    @Test
    public void anEqFrequencyInThousandsReadsBackAsWritten() {
        // the app's own short form: 1500 is "1k5", 1250 "1k25"
        assertEquals(1500f, CoreUtils.parseAmount(SerialHelper.formatShortNumber(1500f)), 0f);
        assertEquals(1250f, CoreUtils.parseAmount(SerialHelper.formatShortNumber(1250f)), 0f);
    }
}
