/*
 * A channel strip for an equalizer model made of four panels: toggles, meters, an auto gain
 * control and an equalizer panel. bindState casts the node to EqualizerBase, binds the base strip
 * and then each panel to parts of the model. The auto gain control binds its label to the model's
 * auto gain flag and its knob to the preamp. It also listens to the flag so that the knob is
 * hidden while the flag is true. Its getRoot override unregisters that listener.
 */
package blob.gain;

import blob.d5.Holder;
import blob.dynamics2.ParamKeys;
import blob.strip5.SoloButton;
import blob.dial.BarKnob;
import blob.model.ContainerNode;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.dynamicspanel.EqualizerPanel;
import blob.track.ChannelStrip;
import blob.overlay.Overlay;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class GainChain extends ChannelStrip.SimpleChannelStrip {

    public final ChannelStrip.ToggleStrip toggleStrip = new ChannelStrip.ToggleStrip(context);
    public final ChannelStrip.MeterStrip meterStrip = new ChannelStrip.MeterStrip(context);
    public final AutoGainControl autoGain = new AutoGainControl(context);
    public final EqualizerPanel equalizerPanel = new EqualizerPanel(context);

    public GainChain(ActivityNavigator activity, Holder<String> input) {
        super(activity, input);
        addChild(toggleStrip);
        addChild(meterStrip);
        addChild(autoGain);
        addChild(equalizerPanel);
    }

    @Override
    public final void bindState(ContainerNode node1, ProcessorModule node2, MixerBase mixer) {
        // The node must be an EqualizerBase, otherwise this cast throws.
        EqualizerBase model = (EqualizerBase) node1;
        super.bindState(model, node2, mixer);
        toggleStrip.bindEqualizer(model);
        meterStrip.bindEqualizer(model);
        AutoGainControl autoGain = this.autoGain;
        // The flag is stored on the control so that getRoot can unregister it later. The null
        // check below covers a model that returns no such slot.
        Slot<Boolean> enabled = autoGain.enabledFlag = model.getTyped(ParamKeys.CompressorKeys.AUTO_GAIN);
        autoGain.label.bindStateAndShow(enabled, true);
        BarKnob toggle = autoGain.toggle;
        toggle.bindModel(model.getPreamp());
        Slot<Boolean> flag = autoGain.enabledFlag;
        if (flag != null) {
            flag.addListener(autoGain);
            // The knob is hidden while auto gain is on
            toggle.visible = !autoGain.enabledFlag.get();
        }
        // The equalizer panel gets the channel module together with the model's filter.
        equalizerPanel.applySettings(node2, model.getFilter());
    }

    @Override
    public final Overlay[] createChildren() {
        // These are the same four panels, in the same order as they are added in the constructor.
        return new Overlay[]{toggleStrip, meterStrip, autoGain, equalizerPanel};
    }

    public static final class AutoGainControl extends ChannelStrip.GroupStrip implements Callback {

        public final BarKnob toggle = new BarKnob(context);
        public final SoloButton label = new SoloButton(context, "Auto Gain");
        public Slot<Boolean> enabledFlag;

        public AutoGainControl(ActivityNavigator activity) {
            super(activity);
            addChild(toggle);
            addChild(label);
        }

        @Override
        public final void onValueChanged(Object value, Object source) {
            // The value is cast to Boolean and unboxed, so the flag must never deliver null.
            toggle.visible = !((Boolean) value);
        }

        @Override
        public final void getRoot() {
            super.getRoot();
            // After the superclass step, the control unregisters from the last flag bound, so that
            // flag no longer calls it.
            if (this.enabledFlag != null)
                enabledFlag.removeListener(this);
        }

    }

}
