/*
 * Builds a segment meter whose renderers each also keep their own peak-hold timer.
 * PeakMeterFactory reads the peak hold time from AppSettings on each create, chooses a working or
 * an inert PeakHold, and wraps it in a linear or bar renderer by orientation. Each renderer passes
 * the channel level to its hold on every target change.
 */
package blob.meter4;

import blob.host.LauncherDelegate;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.send.ChannelSend;

import java.util.concurrent.TimeUnit;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public class PeakMeter extends MeterWidget<ChannelSend>
{
    public static final PeakMeterFactory FACTORY = new PeakMeterFactory();

    public static class PeakHold
    {
        /**
         * Hold time in nanoseconds: 500 ms gives 500,000,000.
         */
        public final long expiry;
        public long elapsed;

        public PeakHold(int peakHoldInMs)
        {
            this.expiry = TimeUnit.MILLISECONDS.toNanos(peakHoldInMs);
        }

        /**
         * Once elapsed reaches expiry, the shown peak drops to the current level; a value equal to
         * the current level restarts the count. Each call then adds LauncherDelegate.startTime to
         * elapsed.
         */
        public void update(float value, ChannelSend pad)
        {
            if (elapsed >= expiry)
            { // reset peak level
                pad.peak = pad.level;
                elapsed = 0;
            }
            if (value == pad.level)
            { // hold current peak display
                elapsed = 0;
            }
            elapsed += LauncherDelegate.startTime;
        }
    }

    /**
     * Used when the setting is 0 or negative; update does nothing, so the peak is never reset
     * here.
     */
    public static final class ZeroPeakHold extends PeakHold
    {

        public ZeroPeakHold(int peakHoldInMs)
        {
            super(peakHoldInMs);
        }

        @Override
        public final void update(float value, ChannelSend pad)
        {
            // peak hold disabled
        }
    }

    public static final class PeakHoldView extends LinearRenderer<ChannelSend>
    {
        public final PeakHold peakHold;

        public PeakHoldView(ActivityNavigator context, PeakHold peakHold)
        {
            super(context);
            this.peakHold = peakHold;
        }

        @Override
        public final void onTargetChanged(ChannelSend pad)
        {
            // The same level is stored as the draw offset and handed to the hold.
            offset = pad.getLevel();
            peakHold.update(offset, pad);
        }
    }

    public static final class PeakHoldGaugeView extends BarRenderer<ChannelSend>
    {
        public final PeakHold peakHold;

        public PeakHoldGaugeView(ActivityNavigator context, PeakHold peakHold)
        {
            super(context);
            this.peakHold = peakHold;
        }

        @Override
        public final void onTargetChanged(ChannelSend pad)
        {
            offset = pad.getLevel();
            peakHold.update(offset, pad);
        }
    }

    public static final class PeakMeterFactory implements MeterWidget.SegmentFactory<ChannelSend>
    {
        @Override
        public final SegmentRenderer<ChannelSend> create(ActivityNavigator context,
                                                   int orientation)
        {
            PeakHold peakHold;
            int peakHoldInMs = AppSettings.peakHoldMilliseconds;
            if (peakHoldInMs <=0)
            {
                peakHold = new ZeroPeakHold(0);
            } else
            {
                peakHold = new PeakHold(peakHoldInMs);
            }

            // Orientation 1 gives the LinearRenderer based view; any other value gives the
            // BarRenderer based one.
            if (orientation == 1)
            {
                return new PeakHoldView(context, peakHold);
            } else
            {
                return new PeakHoldGaugeView(context, peakHold);
            }
        }
    }

    public PeakMeter(MixerBase mixer, ActivityNavigator context)
    {
        super(context, mixer, AppSettings.meteringStyle, FACTORY);
    }
}
