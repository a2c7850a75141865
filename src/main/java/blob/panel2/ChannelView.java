package blob.panel2;

import blob.values.ValueHolder;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.batchedit.MixerSetupPanel;
import blob.screen.ActivityNavigator;
import blob.slider.view.DualSlider;
import blob.binding7.Callback;
import blob.binding7.Slot;

/// dual slider control that displays channel gain
public final class ChannelView
        extends DualSlider {
    public final SourceListener listener = new SourceListener();
    public ProcessorModule source;
    public MixerBase<?> sourceModel;
    public ValueHolder binding;

    public ChannelView(ActivityNavigator navigator) {
        super(navigator);
        valueLabel.setFontSize(blob.textures.TextureManager.labelFontSize);
        valueLabel.sizeMode = 0;
        this.valueLabelHolder.visible = false;
        dragging = false;
    }

    /// unbinds the view, then binds the gain of the given preamp control (or hides the view if there is none)
    public static void applySource(ChannelView view, PreampControl control) {
        view.superGetRoot();
        //parameter is an optional source; default to invisible if source is missing
        if (control == null) {
            view.visible = false;
            return;
        }

        //get gain; hide if gains not valid
        Slot<Float> gain = control.gain;
        if (gain == null) {
            view.visible = false;
            return;
        }
        view.bindModel(gain);
    }

    @Override
    public final void sendToPanel() {
        MixerBase<?> model = this.sourceModel;
        ProcessorModule source = this.source;
        MixerSetupPanel panel = new MixerSetupPanel(model, this.context);

        // Bind the editor to the same source/channel as the slider.
        panel.currentChannel = source;
        panel.gainEditor.setSource(source.inputBus);
        panel.gainRequest = panel.channelContext.createPortRoute(0, source);
        panel.gainRequest.addListener(panel.gainListener);
        panel.gainListener.applyChannel(panel.gainRequest.get());

        // Position the panel at the slider's start point and open it.
        panel.setPosition(this.boundsX, this.boundsY);
        panel.show();
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        if (binding != null) binding.removeListener(this.listener);
    }

    /// re-applies the preamp control whenever the bound value changes
    public final class SourceListener
            implements Callback {
        @Override
        public final void onValueChanged(Object rawControl, Object ignoredOld) {
            PreampControl control = (PreampControl) rawControl;
            applySource(ChannelView.this, control);
        }
    }

    // Runs the inherited unbinding without removing this view's own listener.
    private void superGetRoot() {
        super.getRoot();
    }
}
