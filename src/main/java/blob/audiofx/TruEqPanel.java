/*
 * Edits a GraphicEqFx with an expandable band layer, a TruEQ switch and an RTA panel. populate
 * sets selection 3 on the subscription and fills the layer. It binds the switch to the tagged flag
 * as the pair 1, 0 and gives the RTA panel the mixer. When the RTA is enabled, it also looks for
 * the channel that hosts this effect. setCompact forwards to the band layer, and getRoot sets the
 * subscription's groups to 3.
 */
package blob.audiofx;

import blob.binding.Effect;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.dynamics2.InsertEffect;
import blob.effects6.GraphicEqFx;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.eqview.ExpandableLayer;
import blob.rta3.RtaPanel;
import blob.f0.Dimens;

public final class TruEqPanel extends BaseMenuPanel {
    public final ExpandableLayer truEqFader;
    public final SoloButton truEqSwitch;
    public final RtaPanel truEqSection;

    public TruEqPanel(ActivityNavigator nav) {
        super(nav);
        this.truEqFader = new ExpandableLayer(this.context);
        this.truEqSwitch = new SoloButton(this.context, "TruEQ");
        this.truEqSection = new RtaPanel(this.context);
        this.addChild(this.truEqFader);
        this.addChild(this.truEqSection);
        this.addChild(this.truEqSwitch);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState channel, int slot, MixerBase<?> model) {
        this.subscription.setSelection(3);
        GraphicEqFx fx = (GraphicEqFx) effect;
        // The band layer gets the model argument, while the RTA check below reads the panel's own
        // model field.
        this.truEqFader.applyData(fx, model);
        IntEqualityBinding binding = new IntEqualityBinding(fx.tagged, 1, 0);
        this.truEqSwitch.bindStateAndShow(binding, true);
        this.truEqSection.setSource(model);
        MixerBase mixer = this.model;
        // The enabled state is unboxed from a Boolean, so its value must not be null.
        if ((Boolean) mixer.rta.enabledState.value) {
            // point the RTA at the channel whose insert hosts this effect
            for (ProcessorModule m : model.channels) {
                for (InsertEffect insert : m.inserts) {
                    InsertEffect.SlotRef ref = insert.getSlotRef();
                    // The test is by identity, so only this same effect object matches; inserts
                    // with no slot reference are skipped.
                    if (ref != null && ref.processor == effect) {
                        // The first match selects that channel as the RTA source and ends
                        // populate; with no match, the RTA source stays as it was.
                        mixer.rta.selectSource(m.channelState.index);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void setCompact(boolean compact) {
        // The flag is passed as is, so compact true calls setExpanded(true).
        this.truEqFader.setExpanded(compact);
    }

    @Override
    public final Overlay createLayout() {
        // The switch sits above the RTA section at the top, and the band layer fills the center.
        BorderLayout layout = new BorderLayout(Dimens.spacing);
        ColumnLayout topLayout = new ColumnLayout(Dimens.spacing, 0);
        topLayout.addChild(this.truEqSwitch);
        topLayout.addChild(this.truEqSection);
        topLayout.asLayout();
        layout.topChild = topLayout;
        layout.centerChild = this.truEqFader;
        return layout;
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        // Groups are reset only when a subscription exists.
        if (this.subscription != null) {
            this.subscription.setGroups(3);
        }
    }
}
