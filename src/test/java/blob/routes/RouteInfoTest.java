package blob.routes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RouteInfoTest {
    @Test
    public void routeChannelsAreLabelledFromOne() {
        assertEquals("9", new RouteInfo("In", 8, 8, "I").labelAt(0));

        RouteInfo.AuxOutInfo outs = new RouteInfo.AuxOutInfo(0, 8);
        assertEquals("AuxOut 1-6/Mon", outs.label);
        assertEquals("AuxOut 6", outs.labelAt(5));
        assertEquals("Mon L", outs.labelAt(6));
        assertEquals("Mon R", outs.labelAt(7));
        assertEquals("AuxOut 1-2", new RouteInfo.AuxOutInfo(0, 2).label);

        RouteInfo.AuxInfo aux = new RouteInfo.AuxInfo("Line", 4);
        assertEquals("Line 1-4", aux.label);
        assertEquals("Line 4", aux.labelAt(3));
        assertEquals("Aux 5", aux.labelAt(4));
        assertEquals("USB L", aux.labelAt(6));
        assertEquals("USB R", aux.labelAt(7));
    }
}
