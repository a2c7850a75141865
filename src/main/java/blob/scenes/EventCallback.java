package blob.scenes;

import blob.stripitems.ProcessorNodeFactory;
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
public final class EventCallback implements blob.listeners.IntListener, blob.listeners.ItemValueListener, blob.menus.MenuListener, blob.input.TextSubmitListener, blob.webclient.AsyncTask.Callback, blob.util2.Supplier.Mapper, blob.rpctasks.RpcTask.Body {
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
        blob.settings.FontSettingsScreen screen = (blob.settings.FontSettingsScreen) this.first;
        ((blob.storage.PropertyStore) this.second).putString("font", ((blob.fonts.FontOption) value).key);
        try {
            screen.context.config.update(screen.section, false);
        } catch (blob.config.ConfigException e) {
        }
        screen.recreateGraphics(new blob.actions.UiAction(6, screen));
    }

    @Override
    public boolean accepts(String name) {
        // Hiding and then showing the section rebuilds it with the new name; the name is always
        // accepted.
        blob.presetviews.PresetSection section = (blob.presetviews.PresetSection) this.first;
        ((blob.presets7.PresetEntry) this.second).rename(name);
        section.onHide();
        section.onShow();
        return true;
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
            File file = ((blob.folders.SceneFolder) screen.sceneStore.storage).fileFor(scene.name);
            if (file.exists()) {
                file.delete();
            }
            screen.scenes.remove(scene);
            screen.refreshList();
            return;
        }
        case 1: {
            blob.screen.ActivityNavigator context = (blob.screen.ActivityNavigator) this.first;
            blob.sessions.SessionFile sessionFile = (blob.sessions.SessionFile) this.second;
            try {
                // When sharing throws, the owner is not refreshed.
                blob.sharing.ShareHelper.share(context, sessionFile, -1);
            } catch (IOException e) {
                return;
            }
            sessionFile.owner.refresh();
            return;
        }
        case 2: {
            blob.remote.RemoteScreen.Panel panel = (blob.remote.RemoteScreen.Panel) this.first;
            blob.recorder.Recorder recorder = (blob.recorder.Recorder) this.second;
            recorder.selectMarker.select(index + 1, panel);
            return;
        }
        case 4: {
            SettingsScreen2 screen = (SettingsScreen2) this.first;
            String nic = (String) this.second;
            // Only the in-memory config is changed here before the screen refreshes.
            screen.context.config.primaryNic = nic;
            screen.refreshScreen();
            return;
        }
        case 5: {
            blob.browser.ItemBrowser screen = (blob.browser.ItemBrowser) this.first;
            blob.entries.BrowserItem item = (blob.entries.BrowserItem) this.second;
            try {
                screen.itemSource.delete(item);
            } catch (IOException e) {
                // A failed delete shows an error and leaves the tree as it was.
                blob.popup.MessageDialog.showError(screen.context, "Delete failed", e.getMessage()).show();
                return;
            }
            screen.invalidateRoot();
            return;
        }
        case 6:
            ((blob.shows.ShowScreen) this.first).createAndBind(0, (blob.common.ShowFile) this.second);
            return;
        case 7: {
            blob.racks.RackScreen screen = (blob.racks.RackScreen) this.first;
            blob.effects.EffectPreset preset = (blob.effects.EffectPreset) this.second;
            screen.userLibrary.store(preset, screen.rackIndex);
            return;
        }
        case 8: {
            blob.controllers.ControllerScreen.DeviceRow row = (blob.controllers.ControllerScreen.DeviceRow) this.first;
            blob.screen.ActivityNavigator context = (blob.screen.ActivityNavigator) this.second;
            new blob.selectors.Selector.Popup(context, row.device, false, new blob.filters.TypeFilter(8)).show();
            return;
        }
        case 11:
            ((blob.mixerviews.LayerScreen) this.first).deleteSelection((blob.layer3.Layer) this.second);
            return;
        case 12: {
            blob.mixerviews.TemplateScreen.Panel panel = (blob.mixerviews.TemplateScreen.Panel) this.first;
            int templateId = ((blob.templates.TemplateRef) this.second).id;
            // The template is looked up by id. Apply failures are ignored and the template list is
            // redrawn anyway.
            blob.templates.Template template = panel.templates.get(templateId);
            try {
                blob.mixers.Mixer mixer = panel.context.mixer;
                blob.consoles.ConsoleModel model = (blob.consoles.ConsoleModel) mixer.model;
                template.apply(mixer.state);
            } catch (blob.devices.DeviceException | blob.config.ConfigException e) {
            }
            panel.showTemplates(panel.templates);
            return;
        }
        case 13: {
            ProcessorNodeFactory factory = (ProcessorNodeFactory) this.first;
            ((blob.editors.NodeEditor) this.second).open(index, factory.nodeId(), -1);
            return;
        }
        default: {
            blob.presetmanager.PresetScreen screen = (blob.presetmanager.PresetScreen) this.first;
            blob.effects.EffectPreset preset = (blob.effects.EffectPreset) this.second;
            screen.presetManager.remove(preset);
            return;
        }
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

    // Rejects every pending request with an invalid payload status
    @Override
    public Object call() {
        blob.rpc.RpcSession session = (blob.rpc.RpcSession) this.first;
        // Each entry maps a key to an Integer request id, which is widened to long for the
        // channel.
        for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
            blob.rpcio.RpcChannel channel = session.channel;
            long requestId = ((Integer) entry.getValue()).intValue();
            String key = (String) entry.getKey();
            channel.reject(requestId, blob.rpcproto.RpcStatus.Code.INVALID_PAYLOD, key);
        }
        return null;
    }

    @Override
    public void onHttpError(blob.async.TaskException exception) {
    }

    @Override
    public void onResult(Object result) {
        blob.licenses.LicenseScreen screen = (blob.licenses.LicenseScreen) this.first;
        blob.common.LicenseSink target = (blob.common.LicenseSink) this.second;
        LicenseDownloadDto dto = (LicenseDownloadDto) result;
        blob.screen.ActivityNavigator context = screen.context;
        // Each license is imported separately; a failure shows an error and the loop continues
        // with the rest, posting one message per success.
        for (String license : dto.licenses) {
            try {
                ((blob.common.LicenseStore) target).importLicense(license);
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

    @Override
    public void onTreeAction(int index, blob.menuitems.MenuItem focusedItem) {
        blob.controllers.ControllerSettings.ListPanel panel = (blob.controllers.ControllerSettings.ListPanel) this.first;
        blob.controllerdevices.Controller controller = (blob.controllerdevices.Controller) this.second;
        blob.controllerdevices.ControllerSet controllerSet = panel.controllerSet;
        // The controller is released before it leaves the set and the list is rebuilt.
        controller.release();
        controllerSet.controllers.remove(controller);
        panel.rebuild();
    }
}
