/*
 * Ties a stereo link flag to send enabling and picks the channel pair a link spans. When the flag
 * changes, every send on every session channel whose index equals this channel's initial index is
 * set to match. Switching off with a null origin also clears both neighbour links.
 */
package blob.routing19;

import blob.binding7.Callback;
import blob.dynamics2.StereoLinker;
import blob.strips4.ChannelStrip;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer15.SendFader;
import blob.e4.Pair2;

public final class StripLinkSetting extends StereoLinker implements Callback<Boolean> {

public StripLinkSetting( ChannelStrip<?> host ) { super( host ); }

public StripLinkSetting nextLink, previousLink;

@Override
public void onValueChanged( Boolean origin, Object origin2 ) {
    boolean value = origin.booleanValue();
    var ch = channel;
    int index = ch.channelState.initialIndex;
    var list = session.channels;
    for (var t : list)
        for (var send : t.main.sends)
            if (send.index == index)
                ((SendFader) send).setEnabled(value);

    //clean up links
    if (origin2 == null && value == false) {
        nextLink = null;
        previousLink = null;
    }
}

/**
 * Picks the pair of adjacent channels spanned by this link.
 */
@Override
public Pair2<ProcessorModule, ProcessorModule> createPipeline() {
    var channelState = channel.channelState;
    int index = channelState.initialIndex;
    StripLinkSetting link = nextLink;
    MixerBase session1 = session;
    // When nextLink is set, this channel pairs with the one before it, and when only previousLink
    // is set it pairs with the one after. If neither is set, it pairs with the next channel unless
    // that falls past the target range. For example, with offset 0 and count 4, index 3 pairs
    // channels 2 and 3.
    if (link != null)
        return new Pair2<>( session1.channels[index - 1], session1.channels[index]);
    else if (previousLink != null)
        return new Pair2<>( session1.channels[index], session1.channels[index + 1]);
    else {
        int nextIndex = index + 1;
        var routing = channelState.target;
        if (nextIndex >= routing.offset + routing.count)
            return new Pair2<>( session1.channels[index - 1], session1.channels[index]);
        else
            return new Pair2<>( session1.channels[index], session1.channels[nextIndex]);
    }
}
}
