/*
 * Binds a formant-style EffectPanel to an EqualizerBase. It wires four knobs to depth, Q, preamp
 * and gain, and points the panel's display at the processor state. Eight controls share one
 * ratio-mode slot and take values 0 to 7. Two lamps read bits of a detector-mode slot, and four
 * lamps read values 1 to 4 of a dimension-mode slot. Three toggles get listeners tied to those
 * same slots.
 */
package blob.dynamics9;

import blob.layers.ActionHandler;
import blob.routing.ActionAdapter;
import blob.binding4.BitFlagProperty;
import blob.binding4.IntEqualityBinding;
import blob.dynamics13.CompressorProcessor;
import blob.dynamicspanel.BasePanel;
import blob.fxpanel.EffectPanel;
import blob.remote2.MixerCallbacks;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;

public final class FormantEffect extends BasePanel {

    public final EffectPanel panel = new EffectPanel(context);

    public FormantEffect(ActivityNavigator navigator) {
        super(navigator);
        this.addChild(panel);
        // Sixteen ascending levels run from -26 to -1, in steps of 3, then 2, then 1.
        panel.fxPanel.setLevels(new float[]{
            -26, -23, -20, -17, -14, -12, -10, -9, -8, -7, -6, -5, -4, -3, -2, -1
        });
    }

    @Override
    public final void bindSettings(EqualizerBase target, ProcessorModule module) {
        // The base class binds first, and the panel-specific bindings below are added after it.
        super.bindSettings(target, module);
        EffectPanel panel = this.panel;

        panel.knob1.bindModel(target.getDepth());
        panel.knob2.bindModel(target.getQ());
        panel.knob3.bindModel(target.getPreamp());
        panel.knob4.bindModel(target.getGain());

        panel.fxPanel.source = target.state;
        // One slot drives eight bindings. Each binding gets its own value, 0 to 7, so a ratio of 6
        // goes to switchA and a ratio of 7 goes to switchB.
        Slot<Integer> ratioKey = target.getSlot(CompressorProcessor.ratioMode);

        panel.fader1.bindState(new IntEqualityBinding(0, ratioKey));
        panel.fader2.bindState(new IntEqualityBinding(1, ratioKey));

        panel.fader3.bindState(new IntEqualityBinding(2, ratioKey));
        panel.fader4.bindState(new IntEqualityBinding(3, ratioKey));

        panel.fader5.bindState(new IntEqualityBinding(4, ratioKey));
        panel.fader6.bindState(new IntEqualityBinding(5, ratioKey));
        panel.switchA.bindState(new IntEqualityBinding(6, ratioKey));

        panel.switchB.bindState(new IntEqualityBinding(7, ratioKey));

        Slot<Integer> detectorKey = target.getSlot(CompressorProcessor.detectorMode);

        // The values 1 and 2 are separate single bits of the detector-mode integer, so the two
        // lamps can match independently.
        panel.lamp1.bindState(new BitFlagProperty(1, detectorKey));
        panel.lamp2.bindState(new BitFlagProperty(2, detectorKey));
        panel.toggle2.listener = new MixerCallbacks(10, this, detectorKey);

        Slot<Integer> dimensionKey = target.getSlot(CompressorProcessor.dimensionMode);

        // The dimension lamps cover values 1 to 4, and no lamp is given the value 0.
        panel.lamp3.bindState(new IntEqualityBinding(1, dimensionKey));
        panel.lamp4.bindState(new IntEqualityBinding(2, dimensionKey));
        panel.lamp5.bindState(new IntEqualityBinding(3, dimensionKey));
        panel.lamp6.bindState(new IntEqualityBinding(4, dimensionKey));
        // Each toggle listener gets this panel and the slot it controls. toggle1 goes with ratio,
        // toggle2 with detector and toggle3 with dimension.
        panel.toggle3.listener = new ActionAdapter(5, this, dimensionKey);
        panel.toggle1.listener = new ActionHandler(4, this, ratioKey);
    }

    @Override
    public final Overlay getNode() {
        return this.panel;
    }
}
