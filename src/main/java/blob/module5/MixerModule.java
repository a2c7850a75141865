/*
 * A mixer panel that adds a two-knob strip and an equalizer panel, and binds them to an equalizer
 * node. The strip's knobs get its balance and volume, and the panel gets its filter. The parent
 * panel binds the node first, then these children.
 */
package blob.module5;

import blob.d5.Holder;
import blob.dynamicspanel.EqualizerPanel;
import blob.equalizer7.EqualizerBase;
import blob.dial.BarKnob;
import blob.mixerpanel.MixerPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.track.ChannelStrip;
import blob.util2.ArrayUtils;

public final class MixerModule extends MixerPanel {

    public final MixerInput ampInput = new MixerInput(context);
    public final EqualizerPanel lfoInput = new EqualizerPanel(context);

    public MixerModule(ActivityNavigator navigator, Holder<String> api) {
        super(navigator, api);

        addChild(ampInput);
        addChild(lfoInput);
    }

    @Override
    public final void bindState(final ContainerNode node, final ProcessorModule module, final MixerBase<?> mixerBase) {
        // Any node that is not an EqualizerBase throws a ClassCastException here, before the
        // parent binds anything.
        final EqualizerBase value = (EqualizerBase) node;
        super.bindState(value, module, mixerBase);

        // The start knob follows balance and the end knob follows volume.
        ampInput.startInput.bindModel(value.getBalance());
        ampInput.endInput.bindModel(value.getVolume());

        lfoInput.applySettings(module, value.getFilter());
    }

    @Override
    public final Overlay[] createChildren() {
        // The parent's children come first, followed by ampInput and then lfoInput.
        return ArrayUtils.concat(super.createChildren(), new Overlay[] { ampInput, lfoInput } );
    }

    /**
     * A group strip with two bar knobs, which MixerModule.bindState binds to balance and volume.
     */
    public static final class MixerInput extends ChannelStrip.GroupStrip {

        public final BarKnob startInput = new BarKnob(context);
        public final BarKnob endInput = new BarKnob(context);

        public MixerInput(ActivityNavigator navigator) {
            super(navigator);

            addChild(startInput);
            addChild(endInput);
        }
    }
}
