/*
 * Builds a three-mode channel strip editor for a SoulChannel: a gate, an EQ and a compressor
 * panel. ModeSwitchPanel supplies the Gate, EQ and Comp buttons and shows one panel at a time.
 * populate feeds each panel the matching part of the channel.
 */
package blob.audiofx;

import blob.screen.ActivityNavigator;
import blob.binding.Effect;
import blob.effects6.SoulChannel;
import blob.effects6.SoulGate;
import blob.equalizer6.EightBandEffect;
import blob.mixsession.MixerBase;
import blob.rack3.ChannelState;
import blob.ui3.Widget;

public final class ChannelStripPanel extends ModeSwitchPanel {
    public final ExpanderPanel2 gatePanel;
    public final EightBandEffect eqPanel;
    public final EnvelopeEditor compPanel;

    public ChannelStripPanel(ActivityNavigator context) {
        super(context);
        gatePanel = new ExpanderPanel2(context, 1);
        eqPanel = new EightBandEffect(context, 2);
        compPanel = new EnvelopeEditor(context);
        addChild(gatePanel);
        addChild(eqPanel);
        addChild(compPanel);
    }


    @Override
    public final void populate(Effect<?> module, ChannelState channelState, int stepIndex, MixerBase<?> mixer) {
        SoulChannel channel = (SoulChannel) module;
        SoulGate gate = channel.soulGate;
        // Both gate and compressor panels receive null as their second argument.
        gatePanel.applyMasterSettings(gate, null);
        eqPanel.applyParams(channel.multiBand);
        compPanel.applyParams(channel.soulCompressor, null);
    }

    @Override
    public final Widget[] getPanels() {
        // A new array is made on every call, but it always holds the same three widgets in Gate,
        // EQ, Comp order, which must match the button labels.
        return new Widget[]{gatePanel, eqPanel, compPanel};
    }
}
