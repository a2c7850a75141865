/*
 * Dispatches callbacks from many UI and network interfaces to one owner object set at
 * construction, together with an int kind. Only onIntChanged branches on kind; the other methods
 * that use owner ignore kind and cast owner to one fixed type, so the owner passed in must match
 * the method that will be called. The actions include copying send matrices on a background
 * executor, starting license linking, toggling the RF device sort, encoding link and channel
 * messages, writing a document to a file and fetching themes as AsyncTask.Work.
 */
package blob.remote2;

import blob.purchase.StoreProductsPage;
import blob.license.LicenseActivator;
import blob.host.LauncherDelegate;
import blob.mixfx.SendMatrixPanel;
import blob.d4.SettingsCodec;
import blob.routing.DispatchAdapter;
import blob.label.Label;
import blob.sync.actions.SyncContext;
import blob.cloud.LinkResultHandler;
import blob.ui3.Widget;
import blob.processor.CopyJob;
import blob.processor.CopyTask;
import blob.popup.SearchPopupMenu;
import blob.routing19.TransportAdapter;
import blob.config.Listener;
import blob.file.FileAction;
import blob.util2.Action;
import blob.webapi.BackendClient;
import blob.param.curve.HasLabel;
import blob.account.LicenseLinker;
import blob.store.PurchaseListener;
import blob.listeners.EnableListener;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.session6.SessionController;
import blob.message2.LinkChannelMessage;
import blob.customization.ActionTimeline;
import blob.controls5.PeqBandControl;
import blob.notify.MixService;
import blob.session.Dialogs;
import blob.session8.MixerMessageHandler;
import blob.devson.Devson;
import blob.timing2.BlockingTask;
import blob.webclient.AsyncTask;
import blob.webapi.BackendClient;
import blob.webclient.HttpStatusException;
import blob.menu3.MenuCallback;
import blob.menu3.ToggleWidget;
import blob.rfdevices.RfDevicesPage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions.LinkActionDto;
import blob.rf.ByteReader;
import org.dranevik.protocols.web.backend.dto.PresetsDto;

public final class ActionCallbacks
    implements AsyncTask.TaskCallback, IntValueListener, IntListener, HasLabel,
    Listener, FileAction, AsyncTask.Work,
    EnableListener, Action.BiConsumer, MenuCallback {

  /**
   * Selects the branch of onIntChanged; any value without a case, including 0, falls through to
   * the RF device sort branch.
   */
  public final int kind;
  public final Object owner;

  public ActionCallbacks(int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
  }

  /**
   * The AsyncTask.TaskCallback hooks from here to onIoError do nothing, so a task's start, finish,
   * cancel and errors are not handled by this object.
   */
  @Override
  public void onStart() { }

  @Override
  public void onFinish() { }

  @Override
  public void onCancel() { }

  @Override
  public void onInterrupted() { }

  @Override
  public void onHttpError(HttpStatusException e) { }

  @Override
  public void onIoError(IOException e) { }

  /**
   * Refreshes the owner timeline on every toggle, whether it turned on or off.
   */
  @Override
  public void onEnable(boolean toggled) {
    ((ActionTimeline) owner).scheduleRefresh();
  }

  @Override
  public void onIntChanged(int index) {
    switch (kind) {
      case 2: {
        SendMatrixPanel dialog = (SendMatrixPanel) owner;
        dialog.dismiss();
        if (dialog.dialog == null) break;
        // Collects the indices of the ticked flags as the copy targets; for example, flags true,
        // false, true give [0, 2].
        ArrayList<Integer> indices = new ArrayList<>();
        for (int j = 0; j < dialog.enabledFlags.length; j++)
          if (dialog.enabledFlags[j].get()) indices.add(j);
        TransportAdapter action = dialog.dialog;
        int srcBank = (Integer) dialog.sourceRef.value;
        CopyJob copier = (CopyJob) action.target;
        blob.screen.ActivityNavigator ui = copier.context;
        // When the mixer screen is locked, the pro-only notice is shown and nothing is copied.
        if (!((blob.mixer28.AbstractMixerScreen) ui.app.context).isUnlocked()) {
          Dialogs.showProOnly();
          break;
        }
        // The popup is a non-interactive progress indicator. It is handed to the copy task, which
        // runs on the shared executor rather than in this call.
        SearchPopupMenu progress = new SearchPopupMenu(ui);
        progress.setTitle("Copying");
        progress.setSearchText("Please wait...");
        progress.setActive(false);
        progress.show();
        blob.common2.CommonUtil.environment.getExecutor().submit(new CopyTask(copier, indices, srcBank, progress));
        break;
      }

      case 4: {
        blob.mixer7.BluetoothPage.BluetoothDevicesPage page = (blob.mixer7.BluetoothPage.BluetoothDevicesPage) owner;
        // Yes answers the pending connection request with 1, accepting the device.
        page.device.muteEditor.set(1, page);
        break;
      }

      case 5: ((blob.jv.ConnectScreen) owner).navigator.reload(); break;

      case 9: {
        // Apply sends the group and mix counts, as the stereo panel's Apply sends its own.
        blob.mixer29.MixerScreen.MixerConfig config = (blob.mixer29.MixerScreen.MixerConfig) owner;
        config.groupParam.pushValue(config);
        config.mixParam.pushValue(config);
        break;
      }

      case 10: ((SessionController) owner).connection.mixerConnection.reconnector.attemptReconnect(); break;

      case 11: ((PeqBandControl) owner).pushValue(index); break;

      case 15: {
        StoreProductsPage page = (StoreProductsPage) owner;
        MixService config = page.mixService;
        // Without a store, the first menu option is absent, so the index is shifted up by one. A
        // pick of 0 then means option 1, the backend link.
        if (!page.storeAvailable) index++;
        if (index == 0) {
          // Option 0 clears any pending purchase token, sets the billing state to 3 and starts
          // license linking, with a dispatch adapter of kind 19 that reports back to the billing
          // listener.
          PurchaseListener license = page.appController.billing;
          license.pendingToken = null;
          LauncherDelegate app = license.context;
          license.state = 3;
          new LicenseLinker(
              app.renderer.getLoader(),
              app.config,
              new DispatchAdapter(19, license)
          ).linkLicense();
        } else if (index == 1) {
          // Option 1 pairs RequestCallbacks kind 9 with a LinkResultHandler built from this
          // context and a license activator. Kind 9 has no case in RequestCallbacks.run, so it
          // falls to the default branch and fetches the own licenses.
          SyncContext linkHandler = new SyncContext(page.navigator, config);
          LicenseActivator licenseActivator = new LicenseActivator(page.licenseManager, config, page.navigator);
          BackendClient client = linkHandler.client;
          RequestCallbacks action1 = new RequestCallbacks(9, client);
          LinkResultHandler action2 = new LinkResultHandler(linkHandler, licenseActivator);
          linkHandler.factory.run(action1, action2);
        }
        break;
      }

      default: {
        RfDevicesPage page = (RfDevicesPage) owner;
        // plain is the current sort with bit 24 cleared. For example, selection 3 and index 3 give
        // 0x1000003, and a repeat pick gives 3 again; index 5 instead sets 5 with the bit clear.
        int plain = SettingsCodec.clearBit(page.wirelessIntegration.session.selection, 24);
        ByteReader config = page.wirelessIntegration.session;
        if (index == plain) {
          // Selecting the current sort again toggles bit 24, the direction
          if (SettingsCodec.testBit(config.selection, 24)) {
            config.selection = plain;
            page.panel.sortDevices();
          } else {
            config.selection = plain | 0x1000000;
            page.panel.sortDevices();
          }
        } else {
          config.selection = index;
          page.panel.sortDevices();
        }
      }
    }
  }

  @Override
  public void onIndexedValue(int level, String value) {
    // level is one-based: level 1 writes block 0. Level 0, levels past the end of the block array
    // and non-numeric values change nothing.
    blob.routing9.FullRouting host = (blob.routing9.FullRouting) this.owner;
    int bank = level - 1;
    if (bank < 0) return;
    blob.binding7.Slot<Integer>[] targets = host.aes50BBlocks;
    if (bank >= targets.length) return;
    try {
      targets[bank].set(Integer.parseInt(value), null);
    } catch (NumberFormatException e) {
      return;
    }
  }

  @Override
  public void onIntValue(int value) {
    Objects.requireNonNull(((blob.rows.ActionGroupPage) owner).presenter);
  }

  @Override
  public void onAction(int widgetKind, Widget widget) {
    // Forwards the action to the toggle's state listener; when no listener is set, the action is
    // dropped.
    ToggleWidget page = (ToggleWidget) owner;
    MenuCallback listener = page.stateListener;
    if (listener != null) listener.onAction(widgetKind, widget);
  }

  @Override
  public Object run() throws HttpStatusException, IOException {
    // Background work that fetches the own themes into a PresetsDto; it ignores kind.
    BackendClient client = (BackendClient) owner;
    return (PresetsDto) client.fetch(new PresetsDto(), "/themes/own");
  }

  @Override
  public void apply(File arg) throws FileNotFoundException {
    blob.devson.DevsonObject document = (blob.devson.DevsonObject) owner;
    // Writes the owner document to the chosen file through Devson.
    new Devson().writeFile(document, arg);
  }

  @Override
  public void onSuccess(Object event) {
    RemoteConnectPage auth = (RemoteConnectPage) owner;
    // Runs TaggedRunnable kind 0 for the connect page on the main thread; the event payload is not
    // used.
    TaggedRunnable request = new TaggedRunnable(0, auth);
    BlockingTask task = new BlockingTask(request);
    task.runOnMainThread();
  }

  @Override
  public void accept(Object key, Object value) {
    MixerMessageHandler handler = (MixerMessageHandler) owner;
    LinkActionDto action = (LinkActionDto) key;

    // Message type 45 carries a channel link: the enabled flag, the scope and the left and right
    // channel ids. The ids are cast to byte, so only their low 8 bits are kept.
    LinkChannelMessage request = (LinkChannelMessage) handler.mixer.codec.obtainMessage(45);
    request.linked = action.enabled;
    request.value = action.scope;
    request.channel = (byte) action.leftChannelId;
    request.target = (byte) action.rightChannelId;
    handler.mixer.applyData(request);
  }

  @Override
  public blob.param4.Parameter2 getLabel() {
    // Ignores kind and builds the type options of the gain range section.
    return ((blob.sections.GainRangeSection) owner).createTypeOptions();
  }

}
