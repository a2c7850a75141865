/*
 * Shows a channel EQ graph with an on switch and two gain knobs, all bound to one EqSection of a
 * mixer strip. The constructor creates the children and takes the selected-band holder and the
 * info-dialog setting from the host's strip model. populate picks the EqSection for a page and
 * binds every control to it, and also points an enabled RTA at the matching channel. createLayout
 * puts the switch and knobs in a top column above the EQ graph, and setCompact locks the graph and
 * hides its body.
 */
package blob.strip;

import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.notify.MixService;
import blob.controls.EqModel;
import blob.controls.EqSection;
import blob.gain.GainStage;
import blob.pref.ValueHolder;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixersetup.MixConfigScreen.Strip;
import blob.models.StripModel;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.params.TuneCurve;
import blob.console10.ChannelRoutingProvider;
import blob.slider.routing.RoutedSlider;
import blob.mixsession.MixerBase;
import blob.ui.Spacing;
import blob.binding7.Slot;
import blob.eqview.GroupNode;

import java.util.List;

public final class ChannelEqPanel extends BaseMenuPanel {
    public final GroupNode eqControl;
    public final SoloButton onToggle;
    public final BarKnob lowBand;
    public final BarKnob highBand;
    public final ValueHolder parameterSource;

    public ChannelEqPanel(ActivityNavigator navigator) {
        super(navigator);
        onToggle = new SoloButton(activity, "On");
        lowBand = new BarKnob(activity);
        highBand = new BarKnob(activity);
        StripModel strip = (MixService) this.host.stripModel;
        // The same holder is passed to setSource on every populate, so the selected band carries
        // over when the panel is rebound to another page.
        parameterSource = strip.eqSettings.selectedBand;
        boolean showPeqInfoDialog = strip.settings.display.showPeqInfoDialog;
        eqControl = new GroupNode(navigator, strip.eqFactory, showPeqInfoDialog);
        addChild(eqControl);
        addChild(onToggle);
        addChild(lowBand);
        addChild(highBand);
    }

    @Override
    public final Overlay createLayout() {
        final BorderLayout layout = new BorderLayout(0);
        ColumnLayout column = new ColumnLayout(Spacing.DEFAULT, 0);
        // Visibility is checked only when the layout is built, so the switch is left out of the
        // column if it is hidden at that moment.
        if(onToggle.visible) {
            column.addChild(onToggle);
        }
        column.addChild(lowBand);
        column.addChild(highBand);
        column.asLayout();
        layout.topChild = column;
        layout.centerChild = eqControl;
        return layout;
    }

    @Override
    public final void populate(Strip<?> mixerStrip, ChannelState chn, int page, MixerBase<?> session) {
        List inputs = mixerStrip.getControls();
        MixerBase model = this.model;
        RoutedSlider rta = model.rta;
        if(rta != null) {
            // The RTA is retargeted only while it is enabled; a null enabled value throws
            // NullPointerException when unboxed.
            if((Boolean) rta.enabledState.value) {
                int channelIndex;
                ChannelRoutingProvider router = (ChannelRoutingProvider) session.createBridge();
                channelIndex = router.findChannelIndex(chn.capacity, page);
                // This panel is passed as the source of the index change.
                rta.indexSource.set(channelIndex, this);
            }
        }
        int channelIndex2 = page;
        // A page past the last control falls back to the first: page 4 with 3 controls uses index
        // 0. Negative pages are not caught here.
        if(channelIndex2 >= inputs.size()) {
            channelIndex2 = 0;
        }
        EqSection mon = (EqSection) inputs.get(channelIndex2);
        EqModel eqModel = new EqModel(mon.onState, mon.bands);
        // Keeps the tune curve the EQ view already holds and changes only the model and the band
        // source.
        TuneCurve tuneCurve = eqControl.source.tuneCurve;
        eqControl.setSource(eqModel, parameterSource, tuneCurve);
        onToggle.bindStateAndShow(mon.onState, true);
        // The low knob follows the input gain stage and the high knob follows the gain named
        // "out".
        Slot inBand = mon.getStageGain(((GainStage.Type) null).IN_GAIN);
        lowBand.bindModel(inBand);
        Slot outBand = mon.getNamedGain("out");
        highBand.bindModel(outBand);
    }

    @Override
    public final void setCompact(boolean u) {
        // Compact mode locks the EQ view and hides its body; false unlocks it and shows the body
        // again.
        eqControl.locked = u;
        eqControl.body.visible = !u;
    }
}
