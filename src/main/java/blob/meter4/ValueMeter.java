/*
 * Segment meter that shows a channel's mapped value with plain linear or bar renderers and no peak
 * hold; updatePeak copies the mapped value into peakDb and notifies the renderer.
 */
package blob.meter4;

import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.send.ChannelSend;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public class ValueMeter extends MeterWidget<ChannelSend>
{
    public static final ValueMeterFactory<ChannelSend> FACTORY = new ValueMeterFactory<ChannelSend>();

    public ValueMeter(MixerBase mixer, ActivityNavigator context)
    {
        super(context, mixer, AppSettings.meteringStyle, FACTORY);
    }

    public static final class ValueMeterFactory<T extends ChannelSend> implements SegmentFactory<T>
    {
        @Override
        public final SegmentRenderer<T> create(ActivityNavigator context, int orientation)
        {
            // Orientation 1 selects a LinearRenderer, any other value a BarRenderer.
            if (orientation == 1)
            {
                return new LinearRenderer<>(context);
            } else
            {
                return new BarRenderer<T>(context);
            }
        }
    }

    /**
     * Lets callers choose the style, factory and scale label name instead of the defaults from
     * AppSettings and FACTORY.
     */
    public ValueMeter(ActivityNavigator navigator, MixerBase mixerBase,
                         int ordinal, SegmentFactory factory,
                         String scaleLabelName)
    {
        super(navigator, mixerBase,
                ordinal, factory, scaleLabelName
        );
    }

    @Override
    public final void updatePeak()
    {
        // With no source, peakDb keeps its last value and the renderer is not notified.
        if (source == null)
        {
            return;
        }

        final ChannelSend pad = source;
        float value = pad.value();

        peakDb = pad.mapper != null ? pad.mapper.mapValue(value) : value;
        segmentRenderer.onTargetChanged(pad);
    }

}
