/*
 * Reduced engine variant that builds a MixerLayout12 model and switches off several extras of
 * MixerEngine. It has no output bus, so configure skips the hidden routing node and the tap
 * wiring, and createBridge yields null. It also creates no preamp groups, only USB player and
 * recorder transports, a shorter routing table and a plain route selector per port, along with its
 * own dynamics parameters and effects rack.
 */
package blob.engine;

import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.an.DefaultDynamicsParams;
import blob.binding.EffectRack;
import blob.fx4.MixerFxRack;
import blob.layout.MixerLayout;
import blob.layout.MixerLayout12;
import blob.mixer6.MixerModel;
import blob.module.ProcessorModule;
import blob.net.Binding;
import blob.param.curve.ParamCurveSet;
import blob.recorder.UsbPlayer;
import blob.usbrec.UsbRecorder;
import blob.patchbay.FallbackRouteSelector;
import blob.patchbay.RoutingTable;
import blob.channel5.SectionModel;
import blob.transport2.TransportSource;
import blob.values.Group;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class StandardMixerEngine extends MixerEngine {
    @Override // blob.engine.MixerEngine
    public final blob.values.ValueHolder createPortRoute(int i, ProcessorModule processorModule) {
        // The port index is ignored; every port gets a fallback selector built from the module
        // alone.
        return new FallbackRouteSelector(processorModule);
    }

    @Override // blob.engine.MixerEngine
    public MixerLayout createSettings() {
        return new MixerLayout12();
    }

    @Override // blob.engine.MixerEngine
    public final RoutingTable createOutputBus() {
        // Returning null makes configure leave outputBus null and skip both routing setup steps.
        return null;
    }

    @Override // blob.engine.MixerEngine
    public final TransportSource[] createMeters() {
        return new TransportSource[]{new UsbPlayer(this), new UsbRecorder(this)};
    }

    @Override // blob.engine.MixerEngine
    public final Dispatcher createRoutingTable() {
        MixerModel model = this.model;
        Dispatcher dispatcher = new SectionModel();
        ArrayList routes = new ArrayList<>();
        int[] iArr = {0, 1, 5, 3, 6};
        routes.add(new Route(15, 0, iArr));
        int[] iArr2 = {0, 1, 5, 4, 3};
        routes.add(new Route(0, 0, iArr2));
        int[] iArr3 = {0, 1, 5, 3};
        routes.add(new Route(2, 0, iArr3));
        int[] iArr4 = {4, 6};
        routes.add(new Route(3, 0, iArr4));
        int[] iArr5 = {0};
        routes.add(new Route(8, 0, iArr5));
        int[] iArr6 = {0, 1, 5, 3, 4, 6};
        routes.add(new Route(5, 0, iArr6));
        int[] iArr7 = {0};
        routes.add(new Route(7, 0, iArr7));
        int[] iArr8 = {0, 1, 5, 3, 4};
        routes.add(new Route(9, 0, iArr8));
        int[] iArr9 = {0};
        routes.add(new Route(13, 0, iArr9));
        int[] iArr10 = {5};
        routes.add(new Route(14, 0, iArr10));
        dispatcher.assignRoutes(routes, model);
        return dispatcher;
    }

    @Override // blob.engine.MixerEngine
    public final ParamCurveSet createMonitorRouting() {
        return new DefaultDynamicsParams(this);
    }

    @Override // blob.engine.MixerEngine
    public final EffectRack<?> createEffects() {
        return new MixerFxRack(this);
    }

    @Override // blob.engine.MixerEngine
    public final List<Group> createChannelGroups() {
        // An empty mutable list, so no preamp gain or phantom slots are created or registered with
        // the scheduler.
        return new ArrayList<>();
    }

    @Override // blob.engine.MixerEngine
    public MixerModel createModel() {
        // Delegates to createSettings, which gives a MixerLayout12 unless a subclass overrides it.
        return createSettings();
    }

    public StandardMixerEngine(Binding binding) {
        super(binding);
    }
}
