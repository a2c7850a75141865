/*
 * Binds a WingPanel to an EqualizerBase taken from a ContainerNode. Two knobs and two sliders get
 * depth, gain, Q and preamp. Five faders read the treble value through FloatToBooleanProperty
 * indexes 0 to 4. The panel also listens to the limiter's limit-mode slot and swaps the background
 * image when the mode changes. bindState applies the current mode at once, and dispose unregisters
 * the listener.
 */
package blob.dynamics9;

import blob.binding4.FloatToBooleanProperty;
import blob.dynamics13.LimiterProcessor;
import blob.dynamics2.ParamKeys;
import blob.dynamicspanel.BasePanel;
import blob.fxpanel.WingPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;

public final class PitchShiftEffect extends BasePanel implements Callback<Boolean> {

    public final WingPanel panel = new WingPanel(this.context);
    public Slot<Boolean> limitMode;

    public PitchShiftEffect(ActivityNavigator navigator) {
        super(navigator);
        this.addChild(panel);
    }

    @Override
    public final void bindState(ContainerNode target, ProcessorModule module, MixerBase mixer) {
        // A target that is not an EqualizerBase makes this cast throw ClassCastException.
        EqualizerBase processor = (EqualizerBase)target;
        this.bindSettings(processor, module);
        WingPanel panel = this.panel;

        panel.knobLeft.bindModel(processor.getDepth());
        panel.knobRight.bindModel(processor.getGain());
        panel.sliderLeft.bindModel(processor.getQ());
        panel.sliderRight.bindModel(processor.getPreamp());

        // The indexes run in reverse fader order: fader5 gets 0 and fader1 gets 4, all on the same
        // treble value.
        panel.fader5.bindState(new FloatToBooleanProperty(0, processor.getTreble()));
        panel.fader4.bindState(new FloatToBooleanProperty(1, processor.getTreble()));

        panel.fader3.bindState(new FloatToBooleanProperty(2, processor.getTreble()));
        panel.fader2.bindState(new FloatToBooleanProperty(3, processor.getTreble()));

        panel.fader1.bindState(new FloatToBooleanProperty(4, processor.getTreble()));

        panel.fader6.bindState(processor.getSlot(((ParamKeys.LinkKeys) null).LINKED));
        this.limitMode = processor.getSlot(LimiterProcessor.limitMode);
        // This panel is registered as a listener, and dispose removes it again.
        this.limitMode.addListener(this);
        panel.pia2wSwitch.bindValue(this.limitMode);
        panel.transferCurve.source = processor.state;
        // Applies the current mode right away, so the background is correct before any change
        // arrives.
        onValueChanged(limitMode.get(), null);
    }

    @Override
    public final Overlay getNode() {
        return this.panel;
    }

    @Override
    public final void onValueChanged(Boolean enabled, Object source) {
        WingPanel panel = this.panel;

        // A true value selects "ah_fx_76limit" and false selects the "_w" variant. Both paths then
        // call updateLayout.
        if (enabled) {
            panel.background.setImagePath("ah_fx_76limit");
            this.updateLayout();
            return;
        }
        panel.background.setImagePath("ah_fx_76limit_w");
        this.updateLayout();
    }

    @Override
    public final void dispose() {
        super.dispose();

        // The null check covers a panel that is disposed before bindState ever ran.
        if(this.limitMode != null) {
            this.limitMode.removeListener(this);
        }
    }
}
