package blob.binding4;

import static org.junit.Assert.assertEquals;

import blob.pref.ValueHolder;
import org.junit.Test;

public class DebouncedCounterTest {
    @Test
    public void aConsoleChangeAfterTheEchoOfAnOwnWriteIsPassedOn() {
        ValueHolder<Float> trim = new ValueHolder<>(0f);
        DebouncedCounter<Float> balanceSide = new DebouncedCounter<>(trim);
        Float[] shown = {null};
        balanceSide.addListener((value, source) -> shown[0] = value);
        balanceSide.set(0.5f, this);
        // the console echoes the write, then its own trim moves (both without a source)
        trim.set(0.5f, null);
        trim.set(0.25f, null);
        assertEquals(0.25f, shown[0], 0f);
    }
}
