/*
 * Creates mix channel strips and the route template they all share. The constructor builds a list
 * of routes, each pairing an option number with the bus kinds it applies to, and assigns the list
 * to the template against the console model. The "chRet" flag in the device profile settings
 * decides whether option 3 is included. createStrip then makes one MixNode per bus, each given
 * this factory, the template and an effect-type adapter built with 17.
 */
package blob.inputs2;

import blob.console4.MixerBase;
import blob.effects16.EffectTypeAdapter;
import blob.devson.DevsonObject;
import blob.ju.MixerConnection;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.routing21.Route;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.routingtemplate.RoutingTemplate;

import java.util.ArrayList;

public final class NodeFactory extends StripBuilder<MixerBase> {
    /**
     * A single template built once in the constructor and passed to every strip this factory
     * creates.
     */
    public final RoutingTemplate routes;

    public NodeFactory(MixerBase console, MixerConnection mixerconnection) {
        super(console, mixerconnection);
        MixerModel model = console.model;
        Binding profile = console.context;
        RoutingTemplate template = this.routes = new RoutingTemplate();
        DevsonObject features = profile.settings;
        ArrayList<Route> list = new ArrayList<>();
        // Option 17 covers all seven bus kinds of the model.
        list.add(new Route(17, 0, new Bus[] {
                model.inputBus, model.auxBus, model.fxReturnBus, model.mixBus, model.mainBus, model.groupBus, model.matrixBus
        }));
        list.add(new Route(0, 0, new Bus[] {
                model.inputBus
        }));
        list.add(new Route(1, 0, new Bus[] {
                model.inputBus, model.mixBus
        }));
        list.add(new Route(2, 0, new Bus[] {
                model.inputBus
        }));
        // Option 3 is listed only when the profile's "chRet" setting is true; it defaults to false
        // when the setting is absent.
        if(features.getBoolean("chRet", false))
            list.add(new Route(3, 0, new Bus[] {
                    model.inputBus, model.auxBus, model.fxReturnBus
            }));
        list.add(new Route(4, 0, new Bus[] {
                model.inputBus, model.auxBus, model.fxReturnBus
        }));
        list.add(new Route(5, 0, new Bus[] {
                model.inputBus
        }));
        list.add(new Route(6, 0, new Bus[] {
                model.inputBus
        }));
        list.add(new Route(7, 0, new Bus[] {
                model.inputBus, model.auxBus, model.fxReturnBus, model.mixBus
        }));
        list.add(new Route(8, 0, new Bus[] {
                model.inputBus, model.auxBus, model.fxReturnBus, model.mixBus, model.groupBus
        }));
        list.add(new Route(9, 0, new Bus[] {
                model.inputBus
        }));
        list.add(new Route(10, 0, new Bus[] {
                model.inputBus, model.mixBus, model.groupBus, model.matrixBus
        }));
        list.add(new Route(11, 0, new Bus[] {
                model.inputBus, model.mixBus
        }));
        // Option 12 appears twice, with second argument 4 for input, aux and FX-return buses and 6
        // for mix and group buses.
        list.add(new Route(12, 4, new Bus[] {
                model.inputBus, model.auxBus, model.fxReturnBus
        }));
        list.add(new Route(12, 6, new Bus[] {
                model.mixBus, model.groupBus
        }));
        list.add(new Route(13, 0, new Bus[] {
                model.mixBus, model.groupBus
        }));
        list.add(new Route(15, 0, new Bus[] {
                model.inputBus, model.auxBus, model.fxReturnBus, model.mixBus, model.mainBus
        }));
        list.add(new Route(16, 0, new Bus[] {
                model.inputBus, model.mixBus, model.groupBus
        }));
        // Nothing is applied until this call, so every route must be in the list before it.
        template.assignRoutes(list, model);
    }

    @Override
    public final ChannelStrip<MixerBase> createStrip(Bus bus) {
        // Every strip receives the same template instance and a new EffectTypeAdapter(17).
        return new MixNode(this, bus, routes, (new EffectTypeAdapter(17)));
    }

}
