/*
 * Runs one of two jobs chosen by mode, using batchSize and an untyped payload. Mode 0 treats the
 * payload as the launcher and applies fullscreen mode with batchSize as its argument. Every other
 * mode treats the payload as an automix track group, discards its rows and rebuilds them, each
 * with strips bound to up to batchSize channels.
 */
package blob.launcher;

import java.util.ArrayList;
import java.util.List;

import blob.fullscreen.FullscreenHelper;
import blob.mixer25.AutomixScreen;
import blob.binding7.Slot;
import blob.rta2.RtaSession;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;

import org.dranevik.ms.android.MsAndroidLauncher;

public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Object payload;
    /**
     * In mode 0 this is the fullscreen argument; in every other mode it is the largest number of
     * channels per row.
     */
    public final int batchSize;

    public BackgroundTask(final int batchSize, final int mode, final Object payload) {
        this.mode = mode;
        this.payload = payload;
        this.batchSize = batchSize;
    }

    @Override
    public final void run() {
        final int mode = this.mode;
        final int batchSize = this.batchSize;
        final Object payload = this.payload;
        switch (mode) {
            case 0: {
                final MsAndroidLauncher launcher = (MsAndroidLauncher) payload;
                int marker = MsAndroidLauncher.DEFAULT_VALUE;
                FullscreenHelper.applyMode(launcher, batchSize);
                return;
            }
            default: {
                // rebuilds the rows, each holding up to batchSize channels
                final AutomixScreen.ClipRange_Group trackGroup = (AutomixScreen.ClipRange_Group) payload;
                final ArrayList rows = trackGroup.lanes;
                // Old rows leave both the child list and the lanes list first, so repeated runs do
                // not stack rows.
                trackGroup.removeChildren(rows);
                rows.clear();
                final ChannelGroup clip = trackGroup.track;
                // Row width is capped at the member count; with 10 members and batchSize 4, width
                // is 4 and ceil(10/4) gives 3 rows at offsets 0, 4 and 8.
                final int min = Math.min(clip.getMembers().size(), batchSize);
                for (int i = (int) Math.ceil((float) clip.getMembers().size() / min), j = 0; j < i; ++j) {
                    final AutomixScreen.ChannelGroupStrip rowGroup = new AutomixScreen.ChannelGroupStrip(trackGroup.context, j * min, min);
                    final Slot<AutomixScreen.ClipRange> callback = trackGroup.selection;
                    rowGroup.track = clip;
                    rowGroup.selection = callback;
                    callback.addListener(rowGroup);
                    final List<Channel> members = clip.getMembers();
                    final AutomixScreen.SoloStrip[] strips = rowGroup.groups;
                    // Every strip starts hidden; the loop below binds only strips that receive a
                    // channel.
                    for (int length = strips.length, k = 0; k < length; ++k) {
                        strips[k].visible = false;
                    }
                    int end = rowGroup.count;
                    final int start = rowGroup.offset;
                    end += start;
                    // Clamps the row end to the list, so the third row in the example covers
                    // channels 8 and 9 only.
                    final int min2 = Math.min(end, members.size());
                    int stripIndex = 0;
                    for (int l = start; l < min2; ++l, ++stripIndex) {
                        final Channel channel = members.get(l);
                        final AutomixScreen.SoloStrip strip = strips[stripIndex];
                        // Each bound strip gets a new RtaSession attached to its channel's root
                        // before bind is called.
                        strip.channel = channel;
                        (strip.rtaSession = new RtaSession(channel, strip)).attach(channel.getRoot());
                        strip.bind(null, null, null);
                    }
                    trackGroup.addChild(rowGroup);
                    rows.add(rowGroup);
                }
                // Drawable is cleared once all rows are added.
                trackGroup.drawable = null;
                return;
            }
        }
    }
}
