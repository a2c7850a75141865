package blob.gearview;

import blob.dial.BarKnob;
import blob.f0.Dimens;
import blob.inputs.InputChannel;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.mixsession.PreampControl;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.sections.Section;
import blob.strip5.PhantomPowerButton;

/**
 * Views of the gear, the input source, that feeds a processor.
 */
public final class GearPanel {

    /**
     * The headamp of one input channel: gain knob and +48V button, bound from the channel's
     * preamp (streamRef), as inputstrip.ChannelStrip.HeadampPanel does. A null channel, or one
     * without a preamp, hides the view. layoutMode 2 stacks the controls in a column; any other
     * value puts them in a row.
     */
    public static final class ChannelView extends Section {
        public int layoutMode;
        public final BarKnob gain;
        public final PhantomPowerButton phantom;

        public ChannelView(ActivityNavigator context) {
            super(context, "Headamp", 2);
            this.gain = new BarKnob(this.context);
            this.phantom = new PhantomPowerButton(this.context);
            addChild(this.gain);
            addChild(this.phantom);
        }

        @Override
        public final Overlay createContent() {
            FlowLayout2 layout = layoutMode == 2 ? new ColumnLayout(Dimens.unit, 0) : new ExpandLayout(Dimens.unit, 0);
            layout.addChild(this.gain);
            layout.addChild(this.phantom);
            return layout.asLayout();
        }

        /** Detaches the knob and the button from the last bound preamp. */
        public final void unbind() {
            this.gain.getRoot();
            this.phantom.unbind();
        }

        public final void setChannel(InputChannel channel) {
            PreampControl preamp = channel == null ? null : channel.streamRef;
            if (preamp == null) {
                visible = false;
                return;
            }
            this.gain.bindModel(preamp.gain);
            this.phantom.bindStateAndShow(preamp.phantom, true);
            visible = true;
            // Before the first layout there is nothing to rebuild.
            if (boundsWidth > 0) {
                reset();
            }
        }
    }
}
