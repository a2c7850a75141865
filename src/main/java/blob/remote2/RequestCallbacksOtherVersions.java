package blob.remote2;

/*
 * Code of another version that the shrinker had merged into RequestCallbacks and that nothing
 * selects. Every creator of RequestCallbacks passes a constant kind: 0 and 9 (AsyncTask.Work),
 * 2 and 17 (HasLabel), 3, 6, 10 and 18 (IntListener), 5 (HttpClient.ResponseHandler),
 * 7 PresetBrowserPanel (NameFilter), 11 ImageSelector (EnableListener), 13 (BiConsumer),
 * 14 (MenuCallback), 19 (IntValueListener). No creator passes kind 1 or 8, so those cases of
 * onEnable are never reached, and only kind 7 reaches accepts, so its default is never reached.
 * onLoaded (Loader.LoadListener), create (Provider.Factory) and TextListener are handed in by no
 * creator and called by no caller through RequestCallbacks; those interfaces are dropped from its
 * implements list. Their types stand in no file. It stays out of the build (README).
 */

import blob.channels.Channels;
import blob.channelui.ChannelEditor;
import blob.connectionlist.ConnectionListPage;
import blob.core.Content;
import blob.devices.DeviceList;
import blob.provider3.Provider;
import blob.host.Host;
import blob.input.TextListener;
import blob.processor.Loader;
import blob.loading.LoadingView;

final class RequestCallbacksOtherVersions {
  // RequestCallbacks.onEnable(boolean), switch (kind):
  void cases0(int kind) {
      switch (kind) {
      case 1: ((ConnectionListPage) owner).refreshConnectionList(); break;
      case 8: ((DeviceList) owner).refreshDevices(); break;
      }
  }

  // RequestCallbacks.accepts(String), switch (kind):
  void cases1(int kind) {
      switch (kind) {
      default: {
        Channels.Channel channel = ((ChannelEditor.NameItem) owner).channel;
        channel.name.set(s, channel);
      }
      }
  }

  // methods of interfaces that no creator hands RequestCallbacks in for:
  @Override
  public void onLoaded(Content content) {
    ((LoadingView) owner).content = content;
  }

  @Override
  public Object create() {
    ((Host) owner).lifecycle.stop();
    return null;
  }
}
