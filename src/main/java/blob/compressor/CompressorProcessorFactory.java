/*
 * Builds strips for a MixerApp. The constructor assembles one ChannelConfigPage holding fourteen
 * routes with ids 0 to 13, each naming the buses it applies to, and createStrip hands that same
 * page to every CompressorPlugin it makes. A plugin's session2 is set from a fresh processor
 * factory only after the plugin is constructed, so the plugin constructor cannot use it.
 */
package blob.compressor;

import blob.channel7.ChannelConfigPage;
import blob.ju.MixerConnection;
import blob.dispatch2.ElementFactory;
import blob.mixer11.MixerApp;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.routing21.Route;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.driver2.TextLayoutBuilder;

import java.util.ArrayList;
import java.util.List;

public final class CompressorProcessorFactory
        extends StripBuilder<MixerApp> {
    /**
     * Shared by all plugins from this factory and set once in the constructor.
     */
    public final ChannelConfigPage routing;

    public CompressorProcessorFactory(MixerApp app, MixerConnection connection) {
        super(app, connection);
        MixerModel model = app.model;
        ChannelConfigPage page = new ChannelConfigPage();
        ArrayList<Route> routes = new ArrayList<>();
        Bus input = model.inputBus;
        Bus aux = model.auxBus;
        Bus fx = model.fxReturnBus;
        // In the blocks below, bus is the mix bus and output, set further down, is the main bus.
        Bus bus = model.mixBus;
        {
            Bus[] targets = {input, aux, fx, bus};
            // Every route passes 0 as its second argument; only the id and the target list differ.
            routes.add(new Route(5, 0, targets));
        }
        Bus output = model.mainBus;
        {
            Bus[] targets = {bus, output};
            routes.add(new Route(12, 0, targets));
        }
        {
            Bus[] targets = {model.inputBus, aux, fx, bus};
            routes.add(new Route(6, 0, targets));
        }
        {
            Bus[] targets = {model.inputBus};
            routes.add(new Route(1, 0, targets));
        }
        {
            Bus[] targets = {model.inputBus};
            routes.add(new Route(13, 0, targets));
        }
        {
            Bus[] targets = {model.inputBus, aux};
            routes.add(new Route(0, 0, targets));
        }
        {
            Bus[] targets = {model.inputBus, aux};
            routes.add(new Route(2, 0, targets));
        }
        {
            Bus[] targets = {model.inputBus, aux, bus, output, model.matrixBus};
            routes.add(new Route(4, 0, targets));
        }
        {
            Bus[] targets = {model.inputBus, aux, bus, output, model.matrixBus};
            routes.add(new Route(7, 0, targets));
        }
        {
            Bus[] targets = {model.inputBus, aux};
            routes.add(new Route(8, 0, targets));
        }
        {
            Bus[] targets = {bus, output, model.matrixBus};
            routes.add(new Route(9, 0, targets));
        }
        {
            Bus[] targets = {bus, output, model.matrixBus};
            routes.add(new Route(11, 0, targets));
        }
        {
            Bus[] targets = {model.inputBus, model.auxBus, model.fxReturnBus, model.mixBus, model.mainBus, model.matrixBus};
            routes.add(new Route(3, 0, targets));
        }
        {
            // Route 10 is the only route whose targets include the fx send bus.
            Bus[] targets = {model.inputBus, model.auxBus, model.fxReturnBus, model.fxSendBus, model.mixBus, model.mainBus, model.matrixBus};
            routes.add(new Route(10, 0, targets));
        }
        // The routes are handed to the page together with the model before the page is stored in
        // routing.
        page.assignRoutes(routes, model);
        routing = page;
    }

    @Override
    public final ChannelStrip<MixerApp> createStrip(Bus bus) {
        ElementFactory<TextLayoutBuilder> factory = session.createProcessorFactory();
        CompressorPlugin plugin = new CompressorPlugin(this, bus, routing);
        plugin.session2 = factory.create2(plugin);
        return plugin;
    }
}
