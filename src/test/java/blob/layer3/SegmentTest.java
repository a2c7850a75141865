package blob.layer3;

import static org.junit.Assert.assertEquals;

import blob.mixer20.Bus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SegmentTest {
    private static Bus bus(String name, int type, int count) {
        Bus bus = new Bus(name, 1, type, name);
        bus.count = count;
        return bus;
    }

    private static String split(int size, boolean merged, Bus... buses) {
        Segment.SegmentBuilder<Bus> builder = new Segment.SegmentBuilder<>();
        builder.merged = merged;
        List<String> labels = new ArrayList<>();
        for (Object segment : builder.split(size, Arrays.asList(buses))) {
            labels.add(((Segment<?>) segment).label + ":" + ((Segment<?>) segment).count());
        }
        return labels.toString();
    }

    @Test
    public void channelsAreSplitIntoLabelledPages() {
        assertEquals("[Ch 1-8:8, Ch 9-16:8, Ch 17-20:4]", split(8, false, bus("Ch", 0, 20)));
    }

    @Test
    public void pagesBreakAtKindsLongLabelsAndItemsThatWouldSplit() {
        // inputs (kind 0) and mixes (kind 1) never share a page unless merged
        assertEquals("[In:2, Mix:2]", split(8, false, bus("In", 0, 2), bus("Mix", 4, 2)));
        assertEquals("[In/Mix:4]", split(8, true, bus("In", 0, 2), bus("Mix", 4, 2)));
        // "Input/Aux12" is longer than 10 characters
        assertEquals("[Input:2, Aux12:2]", split(8, false, bus("Input", 0, 2), bus("Aux12", 1, 2)));
        // four channels that fit a whole page start one rather than being split
        assertEquals("[Ch:6, St:4]", split(8, false, bus("Ch", 0, 6), bus("St", 0, 4)));
        // a page closes once it holds two parts; pieces of one type show its name once
        assertEquals("[A:4, C:2]", split(8, false, bus("A", 1, 2), bus("B", 1, 2), bus("C", 1, 2)));
    }
}
