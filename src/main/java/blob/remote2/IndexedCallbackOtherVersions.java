package blob.remote2;

/*
 * The default case of another version that the shrinker had merged into IndexedCallback and that
 * nothing selects. Both creators of IndexedCallback pass a constant kind that has its own case
 * (0 RemoteConnectPage, 1 EqualizerPanel), so the default of onIntChanged is never reached. Its
 * types stand in no file. It stays out of the build (README).
 */

import blob.channels.Channels;
import blob.channel5.ChannelEditor;

final class IndexedCallbackOtherVersions {
  // IndexedCallback.onIntChanged(int), switch (kind):
  void cases0(int kind) {
      switch (kind) {

      default: {
        Channels.Channel channel = ((ChannelEditor.IndexItem) owner).channel;
        channel.number.set(this.index + 1, channel);
      }
      }
  }
}
