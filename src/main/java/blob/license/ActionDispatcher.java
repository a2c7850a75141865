/*
 * Packs a numeric kind with a target and a payload object so that one small class can serve as
 * many different UI callbacks. Each callback method casts target and payload to the types its kind
 * expects and runs one action. Integer changes drive kinds 0, 1, 2, 3, 8 and 9: opening the online
 * license page, syncing a scene to the mixer, saving a theme file, deactivating a license,
 * switching a mix's send mode and removing a MIDI device. Menu actions handle kind 6 and macro
 * removal, and tree visits apply config values whatever the kind.
 */
package blob.license;

import blob.webclient.HttpStatusException;
import blob.dca.DcaChannel;
import blob.dca.DcaEditor;
import blob.dca.DcaMember;
import blob.layers.SendSetupPage;
import blob.midi3.MidiDevicesPage;
import blob.device5.Device;
import blob.devson.DevsonException;
import blob.listeners.IntListener;
import blob.filetree.FileNode;
import blob.filter3.TreeWalker;
import blob.license2.LicenseActivationClient;
import blob.license3.LicenseListPage;
import blob.licensing.LicenseManager;
import blob.macro.MacroController;
import blob.menu3.MenuCallback;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.notify.MixService;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.presets4.ThemeBrowser;
import blob.module.ProcessorModule;
import blob.scenes.OfflineScenesScreen;
import blob.screen.ActivityNavigator;

import java.io.IOException;
import java.util.ArrayList;

public final class ActionDispatcher implements IntListener, TreeWalker.WalkVisitor<Node2>,
        MenuCallback {

    /**
     * Selects the branch each callback runs; a kind with no branch in onIntChanged does nothing
     * there, while onAction treats every kind but 6 as a macro removal.
     */
    public final int kind;
    /**
     * Target and payload are cast per kind, so an instance built with a mismatched pair fails with
     * ClassCastException only when the callback fires.
     */
    public final Object target;
    public final Object payload;

    public ActionDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onIntChanged(int i) {
        switch (this.kind) {
            case 0:
                ActivityNavigator activityNavigator = (ActivityNavigator) this.target;
                MixService mixService = (MixService) this.payload;
                // The license client's base address plus the page suffix forms the URL passed to
                // openUrl.
                blob.netheader.AppConfigurator.net.openUrl(((String) mixService.licenseClient.floatBuffer) + "/openPage/licenses");
                return;
            case 1:
                OfflineScenesScreen offlineScenesScreen = (OfflineScenesScreen) this.target;
                blob.propertytree.NamedValue namedValue = (blob.propertytree.NamedValue) this.payload;
                // The scene loader is built from the setter, the screen's scene store and the
                // chosen value, and the setter's owner is then set to the sync task, so all three
                // share state before any work starts.
                blob.propertytree.ValueSetter valueSetter = new blob.propertytree.ValueSetter();
                ActivityNavigator screenNavigator = offlineScenesScreen.navigator;
                blob.console.SyncTask syncTask = new blob.console.SyncTask(offlineScenesScreen.mixer, screenNavigator);
                final OfflineScenesScreen.SceneLoader sceneLoader =
                        offlineScenesScreen.new SceneLoader(valueSetter, offlineScenesScreen.sceneStore, namedValue);
                valueSetter.owner = syncTask;
                // The progress dialog is attached to the sync task and shown before the runnable
                // is submitted, so the background work finds it already in place; its enable
                // listener is routed to the loader through a kind-6 callback dispatcher.
                SearchPopupMenu searchPopupMenu = new SearchPopupMenu(screenNavigator);
                syncTask.progressDialog = searchPopupMenu;
                searchPopupMenu.setTitle("Syncing...");
                syncTask.progressDialog.setSearchText("Syncing data to mixer");
                SearchPopupMenu searchPopupMenu2 = syncTask.progressDialog;
                searchPopupMenu2.enableListener = new blob.remote2.CallbackDispatcher(6, sceneLoader);
                searchPopupMenu2.show();
                // The sync runs on the shared executor, not the calling thread, so this case
                // returns at once while the dialog stays up.
                blob.common2.CommonUtil.environment.getExecutor().submit(syncTask.new SyncRunnable(sceneLoader));
                return;
            case 2:
                ThemeBrowser themeBrowser = (ThemeBrowser) this.target;
                FileNode fileNode = (FileNode) this.payload;
                try {
                    // A failed save shows the error and returns early, so the tree root is
                    // invalidated only after a successful save.
                    themeBrowser.itemSource.save(fileNode);
                } catch (DevsonException | IOException e) {
                    MessageDialog.showError(themeBrowser.context, "Save failed", e.getMessage()).show();
                    return;
                }
                themeBrowser.invalidateRoot();
                return;
            case 3:
                LicenseListPage licensesPage = (LicenseListPage) this.target;
                ProductItem productItem = (ProductItem) this.payload;
                LicenseManager licenseManager = licensesPage.licenseManager;
                try {
                    // The device is disabled on the server first; local licenses with that uid are
                    // removed and the list refreshed only when that call succeeds. An interrupt
                    // returns quietly with no dialog and no local change.
                    LicenseActivationClient.disableDevice(productItem.license);
                } catch (InterruptedException e2) {
                    return;
                } catch (IOException | HttpStatusException e3) {
                    MessageDialog.showError(licensesPage.navigator, "Failed", e3.getMessage()).show();
                    return;
                }
                licenseManager.removeLicenses(productItem.license.uid);
                licensesPage.refreshLicenses();
                return;
            case 8:
                SendSetupPage dcaAssignPage = (SendSetupPage) this.target;
                // The payload holds the requested send mode as an Integer.
                int intValue = ((Integer) this.payload).intValue();
                // Clears the selected mix's channels and notifies its manager on every call,
                // whether or not the mode changes.
                dcaAssignPage.selectedMix.clearChannels();
                dcaAssignPage.selectedMix.manager.notifyChanged(dcaAssignPage.selectedMix);
                MixerBase mixerBase = dcaAssignPage.mixer;
                DcaChannel dcaChannel = dcaAssignPage.selectedMix;
                // Only a real mode change resets the editor and replays the new mode into the
                // processor module of each member, found by the member's index in the mixer's
                // channel array, followed by one more change notice.
                if (dcaChannel.sendMode != intValue) {
                    DcaEditor dcaEditor = (DcaEditor) dcaChannel.main;
                    dcaEditor.reset();
                    ArrayList arrayList3 = dcaChannel.members;
                    int size2 = arrayList3.size();
                    int i3 = 0;
                    while (i3 < size2) {
                        Object obj2 = arrayList3.get(i3);
                        i3++;
                        ProcessorModule processorModule = mixerBase.channels[((DcaMember) obj2).index];
                        dcaEditor.updateState(intValue, dcaChannel.faderMode, mixerBase, processorModule);
                    }
                    dcaChannel.manager.notifyChanged(dcaChannel);
                }
                dcaChannel.sendMode = intValue;
                // Refreshes every toggle: it is set on when any member of its mix has the toggle's
                // index, else off. For example, members at indices 2 and 5 turn on the toggle at
                // index 5 and leave the one at 3 off.
                for (SendSetupPage.ChannelToggle channelToggle : dcaAssignPage.layout.toggles) {
                    DcaChannel dcaChannel2 = channelToggle.mix;
                    int i4 = channelToggle.index;
                    ArrayList arrayList4 = dcaChannel2.members;
                    int size3 = arrayList4.size();
                    int i5 = 0;
                    boolean isMember = false;
                    while (true) {
                        if (i5 < size3) {
                            Object obj3 = arrayList4.get(i5);
                            i5++;
                            if (((DcaMember) obj3).index == i4) {
                                isMember = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    channelToggle.set(Boolean.valueOf(isMember), null);
                }
                return;
            case 9:
                MidiDevicesPage deviceListPage = (MidiDevicesPage) this.target;
                Device device = (Device) this.payload;
                // The driver drops the device before the page reloads its list, so the removed
                // device does not reappear.
                deviceListPage.mixService.midiDriver.removeDevice(device);
                deviceListPage.refreshDevices();
                return;
        }
    }

    @Override
    public boolean visit(Node2 n2, String str, int i) {
        ((blob.stages.PresetProcessor.ConfigCollector) this.target).applyToSink((blob.devson.DevsonObject) this.payload, n2, str);
        return true;
    }

    @Override
    public void onAction(int i, blob.ui3.Widget widget) {
        switch (this.kind) {
            // Kind 6 hands the menu index and the payload file node to the account source that
            // owns the list, which moves the item.
            case 6:
                blob.connection.AccountList accountList = (blob.connection.AccountList) this.target;
                FileNode fileNode = (FileNode) this.payload;
                ((blob.connection.AccountList.AccountSource) accountList.owner).moveItem(i, fileNode);
                return;
            default:
                // Every other kind removes the macro: it leaves the active list, is stopped, is
                // dropped from the manager, and the list model is told with index -1 to redraw.
                blob.channelactions.BannerItem.MacroListPage macroListPage = (blob.channelactions.BannerItem.MacroListPage) this.target;
                MacroController macroController = (MacroController) this.payload;
                macroListPage.activeMacros.remove(macroController);
                blob.macro.MacroManager macroManager = macroListPage.macroManager;
                macroController.stop();
                macroManager.macros.remove(macroController);
                macroListPage.listModel.notifyChanged(-1, macroListPage, macroListPage.listModel);
                return;
        }
    }
}
