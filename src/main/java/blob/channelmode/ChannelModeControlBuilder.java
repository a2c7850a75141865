/*
 * Builds a ChannelModeControl for a strip's output module and wires up its band value. The value
 * slot is either a string binding that turns "Mono", "StereoL" and "StereoR" into 0, 128 and 1, or
 * an integer resource pref registered with the tracker. The strip's position then picks the mode
 * the enabled toggle writes. Finally, the control is added as a listener on its own value.
 */
package blob.channelmode;

import blob.attach.AttachmentBaseNode;
import blob.binding4.StringIndexBinding;
import blob.dynamics2.FactoryChannel;
import blob.mixer20.BaseChannel;
import blob.module.ProcessorModule;
import blob.paths3.ChannelPaths;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;
import blob.util2.Supplier;

public final class ChannelModeControlBuilder extends FactoryChannel<ChannelModeControl, AttachmentBaseNode<?, ?>> {

    /**
     * Passed unchanged to every control this builder makes; ChannelGetter.INSTANCE fits this type.
     */
    public Supplier.Mapper<ChannelModeControl, ProcessorModule> lookup;
    public boolean stereo;

    public static final class ChannelGetter implements Supplier.Mapper {

        public static final ChannelGetter INSTANCE = new ChannelGetter();

        @Override
        public final Object get(Object object) {
            // Relies on each module's link holding its ChannelModeControl; any other object fails
            // the cast.
            return (ChannelModeControl)((ProcessorModule)object).link;
        }
    }

    public final ChannelModeControl build() {
        AttachmentBaseNode<?, ?> channelStripNode = this.factory;
        // The default on-value 128 pairs a strip with the next channel. It flips to 1 (pair with
        // the previous channel) for the last stereo strip or for an odd index.
        int n = 128;
        ChannelModeControl channelModeControl = new ChannelModeControl(channelStripNode.output, this.module, this.stereo, this.lookup);
        if (channelStripNode.mono) {
            Slot<String> binding = this.bindString(((ChannelPaths) channelStripNode.root).toStereoPath(), "Mono");
            channelModeControl.bandValue = new StringIndexBinding(binding, new String[]{"Mono", "StereoL", "StereoR"}, new int[]{0, 128, 1});
        } else {
            String stereoPath = ((ChannelPaths) channelStripNode.root).toStereoPath();
            Slot slot = channelModeControl.bandValue = this.paramFactory.resourcePref(0, stereoPath);
            this.tracker.put(slot);
        }
        if (this.stereo) {
            BaseChannel baseChannel = channelStripNode.location;
            // With offset 0 and count 16, only index 16 gets 1.
            if (channelStripNode.index == baseChannel.offset + baseChannel.count) {
                n = 1;
            }
        } else if (channelStripNode.index % 2 != 0) {
            n = 1;
        }
        Slot<Integer> bandValue = channelModeControl.bandValue;
        // bandValue must already be assigned here, because both the converter and the listener
        // below wrap that slot.
        channelModeControl.setEnabled(new ChannelModeControl.ModeConverter(n, bandValue));
        channelModeControl.bandValue.addListener(channelModeControl);
        return channelModeControl;
    }

    public ChannelModeControlBuilder(ChannelStrip channelStrip) {
        super(channelStrip);
    }
}
