/*
 * Detailed channel strip that adds a level strip, a toggle strip and an equalizer panel as
 * children and binds all three to the processor module's gate. bindState ignores the controls it
 * is passed and gives processorModule.gate to the superclass as well. createChildren lists the
 * three added views.
 */
package blob.mixerpanel;

import blob.dynamicspanel.EqualizerPanel;
import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.track.ChannelStrip.DetailedChannelStrip;
import blob.track.ChannelStrip.LevelStrip;
import blob.track.ChannelStrip.ToggleStrip;
import blob.screen.ActivityNavigator;
import blob.d5.Holder;

public class ExtendedMixerPanel extends DetailedChannelStrip {
    public final LevelStrip dspControl;
    public final ToggleStrip levelControl;
    public final EqualizerPanel sliderControl;

    public ExtendedMixerPanel(ActivityNavigator parent, Holder<String> title) {
        super(parent, title);

        dspControl = new LevelStrip(context);
        levelControl = new ToggleStrip(context);
        sliderControl = new EqualizerPanel(context);

        addChild(dspControl);
        addChild(levelControl);
        addChild(sliderControl);
    }

    @Override
    public void bindState(ContainerNode controls, ProcessorModule processorModule, MixerBase<?> module) {
        // the module's own gate replaces the passed controls
        EqualizerBase gate = processorModule.gate;
        super.bindState(gate, processorModule, module);
        levelControl.bindEqualizer(gate);
        dspControl.bindEqualizer(gate);
        // The equalizer panel receives the module and the gate's filter rather than the gate
        // itself.
        sliderControl.applySettings(processorModule, gate.getFilter());
    }

    /**
     * Returns the overlays of this panel
     *
     * @return the overlays of this panel
     */
    @Override
    public Overlay[] createChildren() {
        // This order differs from the addChild order: toggle strip, level strip, then equalizer
        // panel.
        return new Overlay[]{levelControl, dspControl, sliderControl};
    }
}
