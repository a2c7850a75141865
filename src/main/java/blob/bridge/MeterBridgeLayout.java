package blob.bridge;

import blob.gesture.SimpleActorGroup;
import blob.meter4.PeakMeter;
import blob.meter4.ScaleLabels;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

/**
 * One channel group's part of the I/O meter page: the peak meters of each channel of the group
 * side by side, between the scale labels the page puts in endMeters (opening, closing; either may
 * stay null).
 */
public final class MeterBridgeLayout extends SimpleActorGroup {
    public final BaseChannel group;
    public final ChannelMeters firstGroup;
    public final ChannelMeters lastGroup;
    public final ScaleLabels[] endMeters = new ScaleLabels[2];

    public MeterBridgeLayout(ActivityNavigator context, BaseChannel group, MixerBase<?> mixer) {
        super(context);
        this.group = group;
        ChannelMeters first = null;
        ChannelMeters last = null;
        for (ProcessorModule channel : mixer.getChannelsOf(group)) {
            last = new ChannelMeters(context, mixer, channel);
            if (first == null) {
                first = last;
            }
            addChild(last);
        }
        firstGroup = first;
        lastGroup = last;
    }

    @Override
    public final void updateLayout() {
        // Every meter and every scale label takes the same width.
        int units = 0;
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            units += child instanceof ChannelMeters ? ((ChannelMeters) child).items.length : 1;
        }
        if (units == 0) {
            return;
        }
        float unit = boundsWidth / units;
        float x = place(endMeters[0], boundsX, unit);
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof ChannelMeters) {
                ChannelMeters meters = (ChannelMeters) child;
                float width = unit * meters.items.length;
                meters.setBounds(x, boundsY, width, boundsHeight);
                x += width;
            }
        }
        place(endMeters[1], x, unit);
    }

    private float place(Widget scale, float x, float width) {
        if (scale == null) {
            return x;
        }
        scale.setBounds(x, boundsY, width, boundsHeight);
        return x + width;
    }

    /** The meters of one channel: its input, and its send bus when it has one. */
    public static final class ChannelMeters extends SimpleActorGroup {
        public final PeakMeter[] items;

        public ChannelMeters(ActivityNavigator context, MixerBase<?> mixer, ProcessorModule channel) {
            super(context);
            items = new PeakMeter[channel.sendBus != null ? 2 : 1];
            for (int i = 0; i < items.length; i++) {
                items[i] = new PeakMeter(mixer, context);
                items[i].setSource(i == 0 ? channel.inputBus : channel.sendBus);
                addChild(items[i]);
            }
        }

        @Override
        public final void updateLayout() {
            float width = boundsWidth / items.length;
            for (int i = 0; i < items.length; i++) {
                items[i].setBounds(boundsX + i * width, boundsY, width, boundsHeight);
            }
        }
    }
}
