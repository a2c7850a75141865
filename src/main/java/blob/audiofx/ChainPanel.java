/*
 * Edits a three-stage chained effect: a warm saturation stage, a four-band EQ and a sidechain
 * compressor. Each stage has its own sub-panel, and the ModeSwitchPanel tabs switch between them.
 * The tab labels and getPanels both list the panels as Warm, EQ, Comp, so tab i shows panel i.
 * populate unpacks the BusChannel and hands each stage to its own panel.
 */
package blob.audiofx;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.effects6.BusChannel;
import blob.effects6.WarmChannel;
import blob.equalizer6.FourBandEffect;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ChainPanel extends ModeSwitchPanel {
    public final WarmPanel warmPanel;
    public final FourBandEffect eqPanel;
    public final SidechainPanel compPanel;

    @Override
    public final void populate(Effect<?> effect, ChannelState audioState, int mixIndex, MixerBase<?> mixer) {
        // Throws ClassCastException unless the effect is a BusChannel; the other populate
        // arguments are not used.
        BusChannel chain = (BusChannel) effect;
        WarmChannel warmChannel = chain.warmChannel;
        // No ProcessorModule is at hand, so null goes to applyState, which passes it on to
        // configureModule; the same holds for the compressor panel below.
        this.warmPanel.applyState(warmChannel, null);
        this.eqPanel.applyParams(chain.eqChannel);
        this.compPanel.applySidechainSettings(chain.compChannel, null);
    }

    public ChainPanel(ActivityNavigator context) {
        super(context, new String[]{"Warm", "EQ", "Comp"});
        this.warmPanel = new WarmPanel(context);
        this.eqPanel = new FourBandEffect(context, 2);
        this.compPanel = new SidechainPanel(context);
        addChild(this.warmPanel);
        addChild(this.eqPanel);
        addChild(this.compPanel);
    }

    @Override
    public final Widget[] getPanels() {
        return new Widget[]{this.warmPanel, this.eqPanel, this.compPanel};
    }

}
