/*
 * Sets up strip creation for the mixer. The constructor fills one routing template from the
 * layout's buses and then builds a send strip on the model's default bus with it. createStrip
 * hands that same template to every PanelBuilder it makes, so all strips share one route
 * assignment built once.
 */
package blob.graph;

import blob.ju.MixerConnection;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.routing21.Route;
import blob.routingtemplate.RoutingTemplate;
import blob.sonicview.SonicViewMixer;
import blob.strips4.ChannelStrip;
import blob.strips4.SendStrip;
import blob.strips4.StripBuilder;
import blob.surface.PaflFactory;

import java.util.ArrayList;

public final class RuleBuilder extends StripBuilder<SonicViewMixer> {
    // routing template shared by every strip this builder creates
    public final RoutingTemplate ruleSet;
    public final SendStrip<?> dispatcher;

    public RuleBuilder(SonicViewMixer mixer, MixerConnection midi) {
        super(mixer, midi);
        MixerModel layout = mixer.model;

        RoutingTemplate rules = new RoutingTemplate();

        ArrayList<Route> list = new ArrayList<>();

        Bus inputBus = layout.inputBus;
        Bus auxBus = layout.auxBus;
        Bus fxReturnBus = layout.fxReturnBus;
        Bus mixBus = layout.mixBus;
        Bus mainBus = layout.mainBus;
        // Each Route pairs a number with the buses it covers, always with 0 as its second
        // argument. The thirteen routes use the numbers 0 through 12 once each, and only route 12
        // leaves out the input bus.
        list.add(new Route(3, 0, new Bus[]{inputBus}));
        list.add(new Route(11, 0, new Bus[]{inputBus}));
        list.add(new Route(9, 0, new Bus[]{inputBus, auxBus, fxReturnBus, mixBus, mainBus}));
        list.add(new Route(10, 0, new Bus[]{inputBus, auxBus, fxReturnBus, mixBus}));
        list.add(new Route(8, 0, new Bus[]{inputBus, mixBus, mainBus}));
        list.add(new Route(4, 0, new Bus[]{inputBus, mixBus, mainBus}));
        list.add(new Route(5, 0, new Bus[]{inputBus, auxBus, fxReturnBus, mixBus, mainBus}));
        list.add(new Route(0, 0, new Bus[]{inputBus, fxReturnBus, mixBus}));
        list.add(new Route(1, 0, new Bus[]{inputBus, mixBus}));
        list.add(new Route(12, 0, new Bus[]{mixBus, mainBus}));
        list.add(new Route(6, 0, new Bus[]{inputBus, auxBus}));
        list.add(new Route(7, 0, new Bus[]{inputBus}));
        list.add(new Route(2, 0, new Bus[]{inputBus, auxBus, fxReturnBus}));

        // The list must be complete before assignRoutes runs. Routes added afterwards are not
        // passed to it.
        rules.assignRoutes(list, layout);

        this.ruleSet = rules;

        Bus defaultBus = MixerModel.defaultBus;
        // This must follow the ruleSet assignment, since the send strip receives this.ruleSet
        // along with the builder itself.
        this.dispatcher = new SendStrip<>(this, defaultBus, this.ruleSet);
    }

    @Override
    public final ChannelStrip<SonicViewMixer> createStrip(Bus channel) {
        // Each call makes a new PanelBuilder with its own PaflFactory(27).
        return new PanelBuilder(this, channel, this.ruleSet, new PaflFactory(27));
    }
}
