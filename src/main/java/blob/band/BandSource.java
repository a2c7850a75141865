/*
 * Adds to Band a getter for its ChannelSend settings.
 */
package blob.band;

import blob.send.ChannelSend;
import blob.equalizer3.Band;

public interface BandSource extends Band {

    ChannelSend getSettings();
}
