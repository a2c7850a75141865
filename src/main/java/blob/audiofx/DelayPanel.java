/*
 * Fills an OutputStagePanel from an effect whose parameters are looked up by string name. Seven
 * knobs bind named parameters. The "out" slot drives frontLabel directly and backLabel through a
 * NotBinding of it, and the tone switch binds the "trans" parameter. createLayout returns the same
 * panel the constructor added as a child.
 */
package blob.audiofx;

import blob.binding.Effect;
import blob.binding4.NotBinding;
import blob.rack3.ChannelState;
import blob.fxpanel.OutputStagePanel;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;

public final class DelayPanel extends BaseMenuPanel {
    public final OutputStagePanel delayPanel = new OutputStagePanel(this.context);

    public DelayPanel(ActivityNavigator nav) {
        super(nav);
        this.addChild(this.delayPanel);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState channel, int slot, MixerBase<?> model) {
        OutputStagePanel panel = this.delayPanel;
        // Each knob is tied to the effect parameter with the given name, so these strings must
        // match the effect's own parameter keys.
        panel.knob1.bindByName(effect, "decay");
        panel.knob2.bindByName(effect, "pDly");
        panel.knob3.bindByName(effect, "loMult");
        panel.knob4.bindByName(effect, "lc");
        panel.knob5.bindByName(effect, "hiMult");
        panel.knob6.bindByName(effect, "hi");
        panel.knob7.bindByName(effect, "modSpd");
        panel.knob1.bindByName(effect, "decay");

        // One slot feeds both labels, so frontLabel and backLabel always show opposite states of
        // "out".
        Slot filterEffect = effect.getSlot("out");
        panel.frontLabel.bindStateAndShow(filterEffect, true);
        panel.backLabel.bindStateAndShow(new NotBinding(filterEffect), true);
        panel.toneSwitch.bindTarget(effect, "trans");
    }

    @Override
    public final Overlay createLayout() {
        // The layout is the stored panel itself, with no wrapper around it.
        return this.delayPanel;
    }
}
