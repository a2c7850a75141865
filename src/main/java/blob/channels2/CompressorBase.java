/*
 * Builds the route table for a console model and chooses which compressor strip class to create
 * for each bus. The constructor casts the session model to EffectBase and lists one Route per id,
 * each with the buses that id applies to. It hands the list and the model to a single
 * DefaultProcessor, kept in processors. createStrip passes that same processor to every strip it
 * makes, so all strips from one builder share one route table. createStrip matches buses by
 * identity: the model's ufxSend bus gets the passthrough strip, its monitor bus gets the monitor
 * strip, and every other bus gets the general CompressorPlugin.
 */
package blob.channels2;

import blob.ju.MixerConnection;
import blob.effects.quad.EffectBase;
import blob.avantis2.MainConsole;
import blob.mixsession.MixerBase;
import blob.defaultrouting.DefaultProcessor;
import blob.routing21.Route;
import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import java.util.ArrayList;

/**
 * Subclasses can override createStrip to take some buses themselves and pass the rest to this one,
 * as CompressorVariant does for type-0 buses.
 */
public class CompressorBase extends StripBuilder<MixerBase<? extends EffectBase>> {

    /**
     * Created once in the constructor and filled by assignRoutes. Strips built by createStrip hold
     * this same instance, and CompressorVariant reads it directly.
     */
    public final DefaultProcessor processors;

    public CompressorBase(MainConsole context, MixerConnection session) {
        super(context, session);
        // The session model must be an EffectBase here and in createStrip. Any other type throws
        // ClassCastException.
        var settings = (EffectBase) context.model;
        this.processors = new DefaultProcessor();
        // Routes are collected first and handed over in one call at the end. The list follows the
        // order of these add calls (10, 12, 14, 0, 1, 2, 3, 7, 11, 6, 8, 13, 4, 5, 9), not the
        // order of the ids.
        var routes = new ArrayList<Route>();
        // Read once and reused, since the input bus appears in every route except ids 13 and 5.
        var inputBus = settings.inputBus;
        // Each Route gets an id, a second argument that is 0 in every entry here, and the buses
        // the id applies to. Ids 10, 12, 14, 3, 7, 11 and 4 cover only the input bus.
        routes.add(new Route(
                10,
                0,
                new Bus[]{inputBus}
        ));
        routes.add(new Route(
                12,
                0,
                new Bus[]{inputBus}
        ));
        routes.add(new Route(
                14,
                0,
                new Bus[]{inputBus}
        ));
        routes.add(new Route(
                0,
                0,
                new Bus[]{
                        inputBus,
                        settings.fxReturnBus,
                        settings.ufxBus,
                        settings.groupBus,
                        settings.stereoBus
                }
        ));
        // Same bus list as id 0, plus the monitor bus.
        routes.add(new Route(
                1,
                0,
                new Bus[]{
                        inputBus,
                        settings.fxReturnBus,
                        settings.ufxBus,
                        settings.groupBus,
                        settings.stereoBus,
                        settings.monitorBus
                }
        ));
        // Ids 2 and 6 share this nine-bus list. Id 8 adds the FX return bus to it, and ids 13 and
        // 5 drop the input bus from it.
        routes.add(new Route(
                2,
                0,
                new Bus[]{
                        inputBus,
                        settings.groupBus,
                        settings.stereoBus,
                        settings.mixBus,
                        settings.stereoMixBus,
                        settings.mainBus,
                        settings.monitorBus,
                        settings.matrixBus,
                        settings.sendBus
                }
        ));
        routes.add(new Route(
                3,
                0,
                new Bus[]{inputBus}
        ));
        routes.add(new Route(
                7,
                0,
                new Bus[]{inputBus}
        ));
        routes.add(new Route(
                11,
                0,
                new Bus[]{inputBus}
        ));
        routes.add(new Route(
                6,
                0,
                new Bus[]{
                        inputBus,
                        settings.groupBus,
                        settings.stereoBus,
                        settings.mixBus,
                        settings.stereoMixBus,
                        settings.mainBus,
                        settings.monitorBus,
                        settings.matrixBus,
                        settings.sendBus
                }
        ));
        routes.add(new Route(
                8,
                0,
                new Bus[]{
                        inputBus,
                        settings.fxReturnBus,
                        settings.groupBus,
                        settings.stereoBus,
                        settings.mixBus,
                        settings.stereoMixBus,
                        settings.mainBus,
                        settings.monitorBus,
                        settings.matrixBus,
                        settings.sendBus
                }
        ));
        // This list has no input bus, so id 13 does not apply to input channels. Id 5 below has
        // the same list.
        routes.add(new Route(
                13,
                0,
                new Bus[]{
                        settings.groupBus,
                        settings.stereoBus,
                        settings.mixBus,
                        settings.stereoMixBus,
                        settings.mainBus,
                        settings.monitorBus,
                        settings.matrixBus,
                        settings.sendBus
                }
        ));
        routes.add(new Route(
                4,
                0,
                new Bus[]{inputBus}
        ));
        routes.add(new Route(
                5,
                0,
                new Bus[]{
                        settings.groupBus,
                        settings.stereoBus,
                        settings.mixBus,
                        settings.stereoMixBus,
                        settings.mainBus,
                        settings.monitorBus,
                        settings.matrixBus,
                        settings.sendBus
                }
        ));
        // The widest list, with thirteen buses. It is the only route that includes the FX send and
        // stereo FX buses.
        routes.add(new Route(
                9,
                0,
                new Bus[]{
                        inputBus,
                        settings.fxReturnBus,
                        settings.ufxBus,
                        settings.fxSendBus,
                        settings.stereoFxBus,
                        settings.groupBus,
                        settings.stereoBus,
                        settings.mixBus,
                        settings.stereoMixBus,
                        settings.mainBus,
                        settings.monitorBus,
                        settings.matrixBus,
                        settings.sendBus
                }
        ));
        // Runs last so the processor receives all fifteen routes together, along with the model
        // whose buses they reference.
        this.processors.assignRoutes(routes, settings);
    }

    @Override
    public ChannelStrip<MixerBase<? extends EffectBase>> createStrip(Bus bus) {
        // Reads the model through the session rather than the constructor's context, with the same
        // EffectBase cast.
        var settings = (EffectBase) this.session.model;
        var mainBus = settings.ufxSend;
        var processors = this.processors;
        // Comparison is by reference, so only the exact ufxSend and monitor bus objects select the
        // special strips.
        if (bus == mainBus) {
            return new CompressorPassthroughPlugin(this, bus, processors);
        } else if (bus == settings.monitor) {
            return new CompressorMonitorPlugin(this, bus, processors);
        }
        // Fallback for every bus that is neither the ufxSend bus nor the monitor bus.
        return new CompressorPlugin(this, bus, processors);
    }
}
