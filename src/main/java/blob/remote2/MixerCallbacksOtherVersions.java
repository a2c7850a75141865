package blob.remote2;

/*
 * Code of another version that the shrinker had merged into MixerCallbacks and that nothing
 * selects. Every creator of MixerCallbacks passes a constant kind: 0 (RemoteConnectPage, handed in
 * as AsyncTask.Work), 1 ColorEditorPanel, 3 MixerSelectPage, 4 LicenseLinker, 5 LayoutEditorScreen
 * and 10 FormantEffect (IntListener), 7 DeviceControlsPage (ViewFactory), 9 SearchHandler
 * (Tickable). No creator passes kind 2, so case 2 of onIntChanged is never reached, and only kind 0
 * reaches run(), so its default is never reached. onEnable (EnableListener) and create
 * (Provider.Factory) are handed in by no creator and called by no caller through MixerCallbacks;
 * those interfaces are dropped from its implements list. Their types stand in no file. It stays
 * out of the build (README).
 */

import blob.banks.BankPicker;
import blob.cloud.CloudService;
import blob.deps.Dependency;
import blob.provider3.Provider;
import blob.host.Host;
import blob.webapi.BackendClient;
import blob.layouts.LayoutEditorScreen;
import blob.listeners.EnableListener;
import blob.mixer.Bank;
import java.io.File;
import java.io.FileInputStream;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.protocols.web.backend.dto.StashReplyDto;

final class MixerCallbacksOtherVersions {
  // MixerCallbacks.onIntChanged(int), switch (kind):
  void cases0(int kind) {
      switch (kind) {
      case 2: ((BankPicker) owner).select((Bank) ((List) argument).get(index)); break;
      }
  }

  // MixerCallbacks.run(), switch (kind):
  void cases1(int kind) {
      switch (kind) {
      default: {
        CloudService cloud = (CloudService) owner;
        File zip = (File) argument;
        try (FileInputStream stream = new FileInputStream(zip)) {
          BackendClient client = cloud.client;
          return (StashReplyDto) client.parse(((HttpClient) client.http)
              .postStream((String) client.baseUrl + "/settings/stash", stream, -1L), new StashReplyDto());
        }
      }
      }
  }

  // methods of interfaces that no creator hands MixerCallbacks in for:
  @Override
  public void onEnable(boolean enabled) {
    LayoutEditorScreen screen = (LayoutEditorScreen) owner;
    CustomLayout layout = (CustomLayout) argument;
    if (enabled) return;
    screen.layouts.items.remove(layout);
  }

  @Override
  public Object create() {
    Host host = (Host) owner;
    Dependency dependency = (Dependency) argument;
    return host.resolver.resolve(dependency);
  }
}
