package blob.mixer20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class BusTest {
    private static int[] routedIds(Bus bus) {
        return bus.routes.stream().mapToInt(slot -> slot.bus.id).toArray();
    }

    @Test
    public void routesAreAddedInsertedAndRemovedByBus() {
        Bus main = new Bus("M", "Main", 1, 6, true);
        Bus aux1 = new Bus("A1", 11, 1, "Aux 1");
        Bus aux2 = new Bus("A2", 12, 1, "Aux 2");
        Bus fx = new Bus("F1", 21, 2, "FX 1");
        main.addRoute(aux1);
        main.addRoute(aux2);
        main.insertRouteAfter(aux1, fx);
        main.insertRouteAfter(new Bus("X", 99, 1, "not routed"), fx);
        assertEquals("[11, 21, 12]", Arrays.toString(routedIds(main)));
        assertTrue(main.containsRouteId(21));

        main.removeRoute(new Bus(fx));
        assertTrue(main.containsRouteId(21));
        main.removeRoute(fx);
        assertFalse(main.containsRouteId(21));
        assertEquals("[11, 12]", Arrays.toString(routedIds(main)));

        ChannelList<Bus> buses = new ChannelList<>(Arrays.asList(aux1, aux2, fx));
        assertSame(aux2, buses.findById(12));
        assertNull(buses.findById(13));
    }

    @Test
    public void channelCountKindAndCoverage() {
        Bus bus = new Bus("G", 5, 5, "Group");
        bus.count = 4;
        assertEquals(4, bus.getChannelCount());
        bus.stereo = true;
        assertEquals(8, bus.getChannelCount());
        bus.channelCountOverride = 6;
        assertEquals(6, bus.getChannelCount());
        bus.count = 0;
        assertEquals(0, bus.getChannelCount());

        bus.offset = 10;
        bus.count = 4;
        assertFalse(bus.covers(9));
        assertTrue(bus.covers(13));
        assertFalse(bus.covers(14));

        assertEquals(1, bus.getKind());
        assertEquals(2, new Bus("F", 1, 3, "FX return").getKind());
        assertEquals(3, new Bus("D", 1, 8, "DCA").getKind());
        assertEquals(0, new Bus("I", 1, 0, "In").getKind());
        assertEquals("Matrix", Bus.typeName(7));
        assertEquals("12", Bus.typeName(12));
    }

    @Test
    public void aNegativeOffsetCoversCountChannelsDownwards() {
        Bus fxSends = new Bus("FX", 2, 2, "FX send");
        fxSends.offset = -1;
        fxSends.count = 4;
        assertTrue(fxSends.covers(-4));
        assertFalse(fxSends.covers(-5));
    }
}
