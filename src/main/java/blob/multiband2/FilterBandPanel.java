/*
 * Binds slots params2[0] to params2[9] of a rack module to short keys: the cuts, feedback
 * frequency and slope, scatter, link tap, left and right times, feedback and width. The right time
 * wraps a LinkedBinding that follows the left time while the link-tap toggle is on. TimeValueRange
 * labels each time with its channel and appends " ms" when it formats a value.
 */
package blob.multiband2;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory;
import blob.effects17.DelayPanel;
import blob.format.SerialHelper;
import blob.levels.IntegerRange;
import blob.link.LinkedBinding;
import blob.rack.RackBase;
import blob.binding7.Slot;
import blob.fx6.TapDelayBase;

public final class FilterBandPanel<T extends RackBase<?>> extends TapDelayBase<T> {
    public FilterBandPanel(T context) {
        super(context);
    }

    @Override
    public final void reset() {
        RackBase p = (RackBase) this.module;
        bindValue("lc", new PropertyFactory.FloatValueBinding(p.params2[0], new DelayPanel.LowcutParam("Lowcut")));
        bindValue("hi", new PropertyFactory.FloatValueBinding(p.params2[1], new DelayPanel.HighcutParam("Highcut")));
        bindValue("fbF", new PropertyFactory.FloatValueBinding(p.params2[2], new DelayPanel.FeedbackFreqParam()));
        bindValue("fbS", new PropertyFactory.FloatValueBinding(p.params2[3], new DelayPanel.FeedbackSlopeParam()));
        bindValue("sc", p.params2[4].createToggle(1, "Scatter"));

        // The link-tap toggle is made before the times because timeRight keeps it as its link; it
        // sits in params2[6], between the left time (5) and the right time (7).
        Slot bLinkTap = p.params2[6].createToggle(1, "Link tap");
        bindValue("lt", bLinkTap);
        LinkedBinding timeLeft = new LinkedBinding<>(
                new PropertyFactory.FloatValueBinding(p.params2[5], new TimeValueRange("L")));
        bindValue("tl", timeLeft);
        LinkedBinding timeRight = new LinkedBinding<>(
                new PropertyFactory.FloatValueBinding(p.params2[7], new TimeValueRange("R")));
        // the right time follows the left one while the taps are linked
        timeRight.link = bLinkTap;
        // Both link and partner are set before bindValue registers the right time.
        timeRight.partner = timeLeft;
        bindValue("tr", timeRight);
        bindValue("fbk", p.params2[8].createGainParam("Feedback"));
        bindValue("w", p.params2[9].createGainParam("Width"));
    }

    public static final class TimeValueRange extends IntegerRange {
        public final String channel;
        public TimeValueRange(String channel) {
            // getPrecision below returns the same 3 as the last argument here.
            super(5.0f, 1360.0f, 22038, 36543, 0.00073800737F, " ms", 3);
            this.channel = channel;
        }

        public int getPrecision() {
            return 3;
        }

        @Override
        public String formatNumber(float value) {
            // The value goes through denormalize before formatFixed, so the text shows the
            // converted number and not the stored one.
            return SerialHelper.formatFixed(denormalize(value), 0, false);
        }

        @Override
        public String formatValue(float value) {
            // formatValue adds the unit to formatNumber's text, so the bare number stays available
            // without " ms".
            return formatNumber(value).concat(" ms");
        }

        @Override
        public String getUnit() {
            // Returns a label with the channel, "Time L" or "Time R" for the two instances made in
            // reset, not a unit; formatValue adds the unit text.
            return "Time " + channel;
        }
    }
}
