/*
 * Shows an EvenChannel as three sub-panels: a gate, an EQ module view and a compressor. It builds
 * each sub-panel in the form whose body type matches the method that fills it. populate casts the
 * effect and gives each stage to its panel, with a null module. getPanels returns the three panels
 * in the order they were added.
 */
package blob.audiofx;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.effects10.ModuleView;
import blob.effects6.EvenChannel;
import blob.effects6.EvenChannel.GateStrip;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MasterChainPanel extends ModeSwitchPanel {
    public final GatePanel gatePanel;
    public final ModuleView compPanel;
    public final ExpanderPanel2 expanderPanel;

    public MasterChainPanel(ActivityNavigator nav) {
        super(nav);
        // The one-argument GatePanel is mode 0 with a WingFxGridPanel body, which
        // applyGateSettings needs.
        this.gatePanel = new GatePanel(nav);
        this.compPanel = new ModuleView(nav, 3);
        // Variant 0 gives an EvenCompPanel body, which applyExpanderSettings casts to.
        this.expanderPanel = new ExpanderPanel2(nav, 0);
        this.addChild(this.gatePanel);
        this.addChild(this.compPanel);
        this.addChild(this.expanderPanel);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState channel, int slot, MixerBase<?> model) {
        // The effect must be an EvenChannel; any other effect fails this cast.
        EvenChannel fx = (EvenChannel) effect;
        GateStrip gate = fx.gate;
        // There is no ProcessorModule here, so null is passed to configureModule.
        this.gatePanel.applyGateSettings(gate, null);
        // The middle panel gets the channel's eq, and the expander panel gets its comp.
        this.compPanel.applyParams(fx.eq);
        this.expanderPanel.applyExpanderSettings(fx.comp, null);
    }

    @Override
    public final Widget[] getPanels() {
        // Each call builds a new array in gate, EQ, compressor order, the same order as the
        // children.
        Widget[] arr = new Widget[] {  this.gatePanel, this.compPanel, this.expanderPanel };
        return arr;
    }
}
