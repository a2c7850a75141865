package blob.routing21;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RouteListTest {
    @Test
    public void aGroupStartsAfterTheChannelsOfTheGroupsBeforeIt() {
        RouteList routes = new RouteList();
        routes.addRoute(new Route(3, 2));
        routes.add(new Route(7, 4, 1, 2, 3, 4));
        routes.add(new Route(5, 8));
        assertEquals(0, routes.indexOfGroup(3));
        assertEquals(6, routes.indexOfGroup(5));
        assertEquals(14, routes.indexOfGroup(-1));
        assertEquals(-1, routes.indexOfGroup(9));
    }
}
