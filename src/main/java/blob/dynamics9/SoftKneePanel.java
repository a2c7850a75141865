/*
 * Extends the view3 LevelPanel with effect-wide controls for a MultiBandCompDevice: bypass, soft
 * knee, two selectors and a level knob. setModel binds these widgets, lets the base class finish,
 * then listens to the time-mode control. Each change to that control, each showItem call and
 * setModel itself end in refreshEnabled, which shows or hides the base class's upper and lower
 * markers and relayouts. dispose detaches the listener again.
 */
package blob.dynamics9;

import blob.band.BandControl;
import blob.band.EqualizerModel;
import blob.strip5.SoloButton;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.view3.LevelPanel;
import blob.effects17.MultiBandCompDevice;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.controls5.BaseListView;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

public final class SoftKneePanel extends LevelPanel {
    public MultiBandCompDevice params;

    public final SoloButton bypassToggle = new SoloButton(context, "Bypass");
    public final SoloButton softKneeToggle = new SoloButton(context, "Soft Knee");
    public final BaseListView kneeSelector = new BaseListView(context);
    public final BaseListView rangeSelector = new BaseListView(context);
    public final BarKnob levelKnob = new BarKnob(context);
    public final KneeListener listener = new KneeListener();

    public SoftKneePanel(ActivityNavigator navigator) {
        super(navigator);
        addChild(bypassToggle);
        addChild(levelKnob);
        addChild(softKneeToggle);
        addChild(rangeSelector);
        addChild(kneeSelector);
    }

    @Override
    public final void setModel(EqualizerModel cue, MixerBase<?> mixSession) {
        MultiBandCompDevice params = (MultiBandCompDevice) cue;
        // params is stored first because refreshEnabled, reached here and from the listener, reads
        // the device from this field.
        this.params = params;

        Slot<Boolean> enabled = params.bypassToggle;
        bypassToggle.bindStateAndShow(enabled, true);
        levelKnob.bindModel(params.trimControl);
        rangeSelector.bindValueSource(params.slopeControl);
        kneeSelector.bindValueSource(params.timeModeControl);
        softKneeToggle.bindStateAndShow(params.softKneeControl, true);

        // The base setModel runs after this panel's own bindings; the listener registration and
        // the refresh follow it.
        super.setModel(cue, mixSession);
        params.timeModeControl.addListener(listener);
        refreshEnabled();
    }

    @Override
    public final void addExtraLayers(ExpandLayout flex) {
        // Adds three entries to the flex row passed in by the base class: rangeSelector with
        // bypassToggle, kneeSelector with softKneeToggle, and levelKnob on its own.
        ColumnLayout right = new ColumnLayout(Dimens.PAD_L, 0);
        right.addChild(rangeSelector);
        right.addChild(bypassToggle);
        right.finish();
        flex.addChild(right);
        ColumnLayout middle = new ColumnLayout(Dimens.PAD_L, 0);
        middle.addChild(kneeSelector);
        middle.addChild(softKneeToggle);
        middle.finish();
        flex.addChild(middle);
        flex.addChild(levelKnob);
    }

    @Override
    public final void showItem(BandControl band) {
        super.showItem(band);
        refreshEnabled();
    }

    /**
     * Reads the time-mode control's stored Integer, denormalizes it linearly through its parameter
     * and compares the result with 1f; a denormalized 1.0 keeps both markers visible, while 1.5
     * hides them.
     */
    public final void refreshEnabled() {
        MultiBandCompDevice effect = params;
        // The markers are only shown while the selected curve value does not exceed 1.
        boolean enabled = !(effect.timeModeControl.getParameter().denormalizeLinear(((Integer) effect.timeModeControl.get()).intValue()) > 1f);
        upperMarker.visible = enabled;
        lowerMarker.visible = enabled;
        // The relayout lets the layout take in the new marker visibility.
        updateLayout();
    }

    @Override
    public final void dispose() {
        super.dispose();
        MultiBandCompDevice params = this.params;
        // params is null when setModel was never called, in which case no listener was added and
        // none needs removing.
        if (params != null) {
            params.timeModeControl.removeListener(listener);
        }
    }

    /**
     * Inner class so the callback can reach this panel; it ignores target and value and just
     * recomputes marker visibility.
     */
    public final class KneeListener implements Callback {
        @Override
        public final void onValueChanged(Object target, Object value) {
            SoftKneePanel.this.refreshEnabled();
        }
    }
}
