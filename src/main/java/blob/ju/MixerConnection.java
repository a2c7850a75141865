/*
 * Wraps a connection's mix targets, built either from stored settings or from a given list. It
 * marks the connection valid only when no target is unassigned. It tests whether a bus-relative
 * index hits one of the targets' flat channel codes.
 */
package blob.ju;

import blob.mixer6.MixerModel;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

public final class MixerConnection {
    public final MixerConnectionSettings settings;
    public final MixTargetList targets;
    public final boolean valid;

    public MixerConnection(MixerConnectionSettings settings) {
        this.settings = settings;
        MixTargetList list = MixTargetList.fromChannels(settings.mixTargets);
        this.valid = !list.hasUnassigned();
        this.targets = list;
    }

    public MixerConnection(MixTargetList targets) {
        this.valid = !targets.hasUnassigned();
        this.targets = targets;
        this.settings = new MixerConnectionSettings();
    }

    /**
     * Codes are flat across the model's channel list, and each bus owns the range from its offset
     * up to offset plus count. Example: with counts 16 and 8, index 3 on the second bus matches
     * code 19. The bus is matched by reference.
     */
    public final boolean matchesTarget(Bus bus, int index, MixerModel model) {
        final ArrayList<Bus> channels = model.buildChannelList();
        for (final MixTarget target: this.targets) {
            final int code = target.channel;

            int offset = 0;
            for (final BaseChannel channel: channels) {
                if (code >= offset && code < offset + channel.count && bus == channel) {
                    int localIndex = code - offset;
                    if (index == localIndex)
                        return true;
                }
                offset += channel.count;
            }
        }
        return false;
    }
}
