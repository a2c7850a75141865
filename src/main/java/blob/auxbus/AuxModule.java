/*
 * Sets up an auxiliary mixer session whose model is one plugin chain routing an input bus into a
 * single mix bus, with the input count driven by a stored per-port preference. onLoad derives the
 * port, builds the AuxPath key and wires the "/aux/<port>/sources" preference to a
 * SourceCountListener, which later resizes the model and the channel array. The other overrides
 * mostly return empty, zero or null results, so the session has no channel groups, mute groups,
 * RTA, remote or sends.
 */
package blob.auxbus;

import blob.auxmonitor.AuxPath;
import blob.auxmonitor.MeterMonitor;
import blob.pageview.PageViewProvider;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.control.ControlSink;
import blob.param.curve.ParamCurveSet;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.menu2.MenuItemList;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.netping.PingClient;
import blob.plugin2.Plugin;
import blob.processor2.MixerProcessor;
import blob.slider.routing.RoutedSlider;
import blob.strips4.StripProvider;
import blob.params.GainParamSet;

import java.util.Collections;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.NoTapMeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class AuxModule extends MixerBase<MixerModel> {
    /**
     * Built from the port index in onLoad; SourceCountListener uses it to derive the registry
     * prefix of each input channel it removes.
     */
    public AuxPath auxKey;

    public AuxModule(Binding bindingTarget) {
        super(bindingTarget);
    }

    @Override
    public final void onLoad(MixerSessionSettings sessionData) {
        // On the default engine the first storage target is pinned to channel 0, which needs
        // targets to hold at least one entry or get(0) throws.
        if (isDefaultEngine()) {
            var mixTarget = sessionData.storage.targets.get(0);
            mixTarget.channel = 0;
        }
        // Port defaults to 1 and is replaced by the PingClient's port when the handler is one,
        // e.g. port 3 gives AuxPath(3) and the path "/aux/3/sources".
        int portIndex = 1;
        var router = engine.handler;
        if (router instanceof PingClient pingClient) {
            portIndex = pingClient.port;
        }
        auxKey = new AuxPath(portIndex);
        var auxKeyCallback = new SourceCountListener(this);
        var basePath = new StringBuilder("/aux/").append(portIndex).toString();

        // Integer preference defaulting to 0 sources; it is handed to the scheduler and then
        // observed, so each later change resizes the input bus.
        var auxSourcesSlot = dataSource.scopedIntPref(basePath + "/sources", 0, null);
        scheduler.put(auxSourcesSlot);
        // The slot is stored on the callback before the listener is attached, so the callback
        // already holds it whenever it first runs.
        auxKeyCallback.sourceParam = auxSourcesSlot;
        auxSourcesSlot.addListener(auxKeyCallback);
    }

    @Override
    public final MixerModel createModel() {
        // The default engine starts with 32 inputs, any other with none; SourceCountListener
        // adjusts the count afterwards.
        int audioInputCount = isDefaultEngine() ? 32 : 0;
        var chain = new Plugin();
        var src = chain.inputBus;
        src.count = audioInputCount;
        var dst = chain.mixBus;
        src.addRoute(dst);
        dst.count = 1;
        chain.rebuildOffsets();
        return chain;
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection settingsProvider) {
        return new PageViewProvider(this, settingsProvider);
    }

    @Override
    public final List<Group> createChannelGroups() {
        return Collections.emptyList();
    }

    @Override
    public final void configure(MixerSessionSettings edit) {
    }

    @Override
    public final int getChannelCount() {
        return 0;
    }

    @Override
    public final <X extends ControlSink> X createProcessor() {
        var partialOf = engine.handler;
        // Requires the engine handler to be a PingClient; any other handler makes this cast throw
        // ClassCastException.
        var meterProcessor = new MeterMonitor(this, (PingClient) partialOf);
        return (X) meterProcessor;
    }

    @Override
    public final MeteringSettings createMeterSettings() {
        return new NoTapMeteringSettings(model);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings bridge) {
        return new MuteGroupBase[0];
    }

    @Override
    public final ValueHolder createPortRoute(int portIndex, ProcessorModule slot) {
        return new ValueHolder.Empty(null);
    }

    @Override
    public final RoutedSlider createRta() {
        return null;
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        return new GainParamSet(this);
    }

    @Override
    public final MixerProcessor createRemote() {
        return null;
    }

    @Override
    public final MenuItemList createSends() {
        return null;
    }
}
