/*
 * Channel mode control that also accepts mix send level paths; configure uses it to link pairs of
 * main bus channels.
 */
package blob.dm7;

import blob.channelmode.ChannelModeControl;
import blob.console5.ByteArrayCodec;
import blob.dynamics2.ParamKeys;
import blob.mixsession.MixerBase;
import blob.tree.TreeNode;
import blob.module.ProcessorModule;
import blob.util2.Supplier;

public final class SendSourceFilter extends ChannelModeControl {

    @Override
    public final boolean accept(String path, TreeNode node) {
        // Accepts whatever the parent accepts, or any path that both starts with the joined MIX
        // sends prefix and ends with the stereo level name.
        return super.accept(path, node) || path.startsWith(ByteArrayCodec.join(ParamKeys.MIX, "sends")) && path.endsWith(ParamKeys.StereoKeys.LEVEL.name);
    }

    public SendSourceFilter(ProcessorModule strip, MixerBase mixer, boolean id, Supplier.Mapper mapper) {
        super(strip, mixer, id, mapper);
    }

}
