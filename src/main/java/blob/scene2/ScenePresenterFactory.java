/*
 * Creates strips for a RoutingModel. The constructor builds one GroupStripBase from a route table,
 * and createStrip gives every bus a ParameterSetBuilder that shares it as dispatcher.
 */
package blob.scene2;

import blob.groupstrip.GroupStripBase;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.routing21.Route;
import blob.mixer6.MixerModel;
import blob.routing.ModuleFactory;
import blob.ju.MixerConnection;
import blob.mixer20.Bus;
import blob.routing15.RoutingModel;

import java.util.ArrayList;

public final class ScenePresenterFactory extends StripBuilder<RoutingModel> {
    public final GroupStripBase styles;

    public ScenePresenterFactory(RoutingModel mixer, MixerConnection connection) {
        super(mixer, connection);
        MixerModel model = mixer.model;
        GroupStripBase middle = new GroupStripBase();
        ArrayList<Route> routes = new ArrayList();

        // the first route is registered on its own, then again with all the others
        routes.add(new Route(11, 0, new int[] { 0, 1, 4, 6 }));
        middle.assignRoutes(routes, model);
        // The list is not cleared, so the second assignRoutes receives route 11 again followed by
        // nine more, ten in all.
        routes.add(new Route(3, 0, new int[] { 0, 1 }));
        routes.add(new Route(10, 0, new int[] { 0, 1, 4 }));
        routes.add(new Route(18, 0, new int[] { 0, 1 }));
        routes.add(new Route(4, 0, new int[] { 0, 1 }));
        routes.add(new Route(7, 0, new int[] { 0, 1 }));
        routes.add(new Route(5, 0, new int[] { 0, 1, 4, 6, 7 }));
        routes.add(new Route(0, 0, new int[] { 0, 1 }));
        routes.add(new Route(1, 0, new int[] { 0, 1, 4, 6, 7 }));
        routes.add(new Route(2, 0, new int[] { 0, 1, 4, 6, 7 }));
        middle.assignRoutes(routes, model);

        // Assigned only after both registrations, so strips never see a partly filled route table.
        styles = middle;
    }

    @Override
    public final ChannelStrip<RoutingModel> createStrip(Bus dis) {
        // Each strip gets its own ModuleFactory(18) while all of them share styles.
        return new ParameterSetBuilder(this, dis, styles, new ModuleFactory(18));
    }
}
