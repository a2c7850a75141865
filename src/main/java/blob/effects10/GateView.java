/*
 * Shows a gate as an enable button, two level sliders and a log-scale bar meter, with a gate strip
 * as its processor. process stores the module, attaches the RTA session to its root node, routes
 * the processor, and then binds. bind hides the whole view when the module has no gate; otherwise
 * it maps the first two level slots onto the upper and lower sliders and feeds the gate state to
 * the meter.
 */
package blob.effects10;

import blob.strip5.SoloButton;
import blob.equalizer7.EqualizerBase;
import blob.meter4.BarGraph;
import blob.layout.RoutingListener;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.param.curve.ParamCurveSet;
import blob.rta2.RtaSession;
import blob.slider.view.DualSlider;
import blob.binding7.Slot;
import blob.track.GateGroupStrip;
import blob.ui3.Widget;

import java.util.List;

public final class GateView<T extends Widget & RoutingListener> extends AbstractChannel<T> implements Binder2 {

    public ProcessorModule source;

    public final RtaSession gateToggle = new RtaSession(this, "gate");


    public GateView(MixerBase mixer, ActivityNavigator context) {
        super(1, mixer, context);
    }

    @Override
    public final BarGraph createMeter() {
        return new BarGraph(context, ParamCurveSet.LOG_SCALE, false);
    }

    @Override
    public final T createProcessor() {
        // The strip is cast to T without a check, so T must be a type that GateGroupStrip
        // satisfies.
        return (T) new GateGroupStrip(
                context, 1);
    }

    @Override
    public final void reset() {
        super.reset();
        gateToggle.detach();
    }

    @Override
    public final void process(ProcessorModule source, MixerBase<?> mixer) {
        this.source = source;

        gateToggle.attach(source.rootNode);

        ((RoutingListener) processor).onRouteChanged(source, mixer);
        // bind ignores its arguments and reads the stored source, so the field must be set first,
        // as it is above.
        bind(null, null, null);
    }

    @Override
    public final void bind(Node2 sender, String name, Object val) {

        final SoloButton gainBox = this.gainBox;
        gainBox.getRoot();
        final DualSlider upperBar = this.upperBar;
        upperBar.getRoot();
        final DualSlider lowerBar = this.lowerBar;
        lowerBar.getRoot();

        final BarGraph meter = this.meterView;

        final EqualizerBase gate = source.gate;
        if (gate == null) {
            this.visible = false;
            return;
        }

        gainBox.bindStateAndShow(gate.getEnabled(), true);

        // For example, a gate with a single level slot binds the upper slider and hides the lower
        // one.
        final List<Slot<Float>> levels = gate.getLevelList();
        applyListItem(upperBar, levels, 0);
        applyListItem(lowerBar, levels, 1);

        meter.setSource(gate.state);
        this.visible = true;
    }
}
