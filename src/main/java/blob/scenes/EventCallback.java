package blob.scenes;

import blob.stripitems.ProcessorNodeFactory;
import blob.settings.NicListPage;
import blob.settings.SettingsScreen2;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.dranevik.protocols.web.backend.dto.license.LicenseDownloadDto;

/**
 * One class serves several callback interfaces; kind or the interface decides how first and second
 * are cast.
 */
public final class EventCallback implements blob.listeners.IntListener, blob.listeners.ItemValueListener, blob.webclient.AsyncTask.TaskCallback, blob.util2.Supplier.Mapper {
    public final Object first;
    public final Object second;
    public final int kind;

    public EventCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onItemValue(int index, Object value) {
        // Stores the chosen font key. A config update failure is ignored, and graphics are
        // recreated regardless.
        SettingsScreen2 screen = (SettingsScreen2) this.first;
        ((blob.devson.DevsonObject) this.second).putString("font", ((blob.lang.LocalizedName) value).key);
        try {
            screen.service.globalSettings.applySettings(screen.settingsMap, false);
        } catch (blob.exception.ValidationException e) {
        }
        screen.recreateGraphics(new blob.callbacks.CallbackDispatcher(9, screen.navigator));
    }

    /**
     * This and the other empty task callbacks deliberately do nothing.
     */
    @Override
    public void onIoError(IOException e) {
    }

    @Override
    public void onIntChanged(int index) {
        switch (this.kind) {
        case 0: {
            OfflineScenesScreen screen = (OfflineScenesScreen) this.first;
            blob.propertytree.NamedValue scene = (blob.propertytree.NamedValue) this.second;
            // The list entry is removed whether or not a file was present on disk.
            File file = screen.sceneStore.sceneFile(scene.name);
            if (file.exists()) {
                file.delete();
            }
            screen.scenes.remove(scene);
            screen.refreshList();
            return;
        }
        case 2: {
            blob.xlive.SessionPage.SessionPanel panel = (blob.xlive.SessionPage.SessionPanel) this.first;
            blob.recorder2.UsbRecorder recorder = (blob.recorder2.UsbRecorder) this.second;
            recorder.selectMarker.set(index + 1, panel);
            return;
        }
        case 4: {
            NicListPage screen = (NicListPage) this.first;
            String nic = (String) this.second;
            // Only the in-memory config is changed here before the screen refreshes.
            screen.service.globalSettings.primaryNic = nic;
            screen.refreshNicList();
            return;
        }
        case 5: {
            blob.presets4.ThemeBrowser screen = (blob.presets4.ThemeBrowser) this.first;
            blob.filetree.FileNode item = (blob.filetree.FileNode) this.second;
            screen.itemSource.delete(item);
            screen.invalidateRoot();
            return;
        }
        case 6:
            // Purchase: the page's action 0 starts the store's purchase flow for the product.
            ((blob.license3.LicenseListPage) this.first).accept(0, (blob.license.ProductItem) this.second);
            return;
        case 7: {
            blob.mixerui.PresetBrowserPanel screen = (blob.mixerui.PresetBrowserPanel) this.first;
            blob.presets7.PresetEntry preset = (blob.presets7.PresetEntry) this.second;
            screen.userLibrary.movePreset(preset, screen.rackIndex);
            return;
        }
        case 8: {
            blob.channelactions.ActionPage.AssignPanel row = (blob.channelactions.ActionPage.AssignPanel) this.first;
            blob.screen.ActivityNavigator context = (blob.screen.ActivityNavigator) this.second;
            // Too little height shows only the toggle; it opens the assignments in a popup.
            new blob.customization.ActionTimeline.TimelinePanel(context, row.sourceAction, false, null).show();
            return;
        }
        case 11:
            ((blob.layouts.LayoutEditorScreen) this.first).deleteItems((blob.layout2.ResizableStripItem) this.second);
            return;
        case 13: {
            ProcessorNodeFactory factory = (ProcessorNodeFactory) this.first;
            ((blob.strip5.TrackActionRouter) this.second).selectChannel(index, factory.getInputCount(), -1);
            return;
        }
        default:
            return;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public Object get(Object key) {
        // Works as a predicate: true only for a matcher with this same listener instance and an
        // equal path.
        blob.model.Binder2 listener = (blob.model.Binder2) this.first;
        String path = (String) this.second;
        blob.model.RootNode.Matcher matcher = (blob.model.RootNode.Matcher) key;
        return matcher.binder == listener && matcher.key.equals(path);
    }

    @Override
    public void onHttpError(blob.webclient.HttpStatusException exception) {
    }

    @Override
    public void onSuccess(Object result) {
        blob.sync.actions.SyncContext screen = (blob.sync.actions.SyncContext) this.first;
        blob.license.LicenseActivator target = (blob.license.LicenseActivator) this.second;
        LicenseDownloadDto dto = (LicenseDownloadDto) result;
        blob.screen.ActivityNavigator context = screen.context;
        // Each license is imported separately; a failure shows an error and the loop continues
        // with the rest, posting one message per success.
        for (String license : dto.licenses) {
            try {
                target.importLicense(license);
                blob.xa0.EventPoster.post(0, "License imported");
            } catch (IOException | CertificateException | blob.licensing.LicenseException e) {
                blob.popup.MessageDialog.showError(context, "Import failed", e.getMessage()).show();
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onInterrupted() {
    }
}
