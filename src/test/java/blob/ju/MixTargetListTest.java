package blob.ju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blob.d5.Holder;
import java.util.List;
import org.junit.Test;

public class MixTargetListTest {
    @SuppressWarnings("unchecked")
    private static final Holder<String>[] MIXES = new Holder[]{
            Holder.withCode(10, "Bus 1"), Holder.withCode(11, "Bus 2"), Holder.withCode(12, "Bus 3"),
            Holder.withCode(13, "Bus 4"), Holder.withCode(20, "Mtx 1"), Holder.withCode(21, "Mtx 2")};

    @Test
    public void selectedMixesAreDescribedAsRanges() {
        assertEquals("Bus 1-Bus 3, Mtx 1", MixTargetList.describe(List.of(10, 11, 12, 20), MIXES));
    }

    @Test
    public void descriptionRulesAndTargets() {
        assertEquals("FoH Mode", MixTargetList.describe(List.of(), MIXES));
        assertEquals("FoH Mode", MixTargetList.describe(List.of(99), MIXES));
        assertEquals("Bus 2", MixTargetList.describe(List.of(99, 11), MIXES));
        assertEquals("Bus 1, Bus 3 and more", MixTargetList.describe(List.of(10, 12, 20), MIXES));
        assertEquals("Bus 2, Bus 1", MixTargetList.describe(List.of(11, 10), MIXES));

        MixTargetList targets = MixTargetList.fromChannels(List.of(10, 20));
        assertTrue(targets.containsChannel(20));
        assertFalse(targets.hasUnassigned());
        assertTrue(MixTargetList.fromChannels(List.of()).hasUnassigned());
    }
}
