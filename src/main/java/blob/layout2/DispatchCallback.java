/*
 * Bundles three untyped references and an integer kind so that one object can act either as a row
 * factory for tables or as the completion callback of an async download. As a row factory,
 * createView casts source, payload and target to the types that the kind selects and builds the
 * row from them. As a task callback, only onSuccess does anything: it reads source as a
 * SyncContext, payload as the shared item and target as an optional Runnable. Callers must pass
 * objects of the types that the chosen role casts to.
 */
package blob.layout2;

import blob.file.FileUtils;
import blob.listing.ViewFactory;
import blob.menu3.MenuEntry;
import blob.xa0.EventPoster;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.popup.SettingsImporter;
import blob.presets11.PresetInfo;
import blob.presets11.PresetManager;
import blob.rfdevices.RfDevicePanel;
import blob.notify.MixService;
import blob.storage2.Storage;
import blob.sync.actions.SyncContext;
import blob.table.ColumnSpec;
import blob.table.TableRow;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.net2.TempFileManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;
import org.dranevik.protocols.web.backend.dto.SharedItemDto;

public final class DispatchCallback implements ViewFactory, AsyncTask.TaskCallback {
    /**
     * Selects the row type in createView; onSuccess ignores it.
     */
    public final int kind;
    public final Object source;
    public final Object payload;
    public final Object target;

    public DispatchCallback(Object source, Object payload, Object target, int kind) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public void onIoError(IOException ex) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onHttpError(HttpStatusException ex) {

    }

    @Override
    public void onSuccess(Object file) {
        SyncContext syncContext = (SyncContext) source;
        SharedItemDto presetFile = (SharedItemDto) payload;
        Runnable callback = (Runnable) target;
        MixService hub = syncContext.hub;
        ActivityNavigator context = syncContext.context;
        // A file that is not JSON is imported as a settings zip under the shared item's name; a
        // JSON file goes through the preset manager, keyed by the shared item's id.
        if (!FileUtils.isJsonFile((File)file)) {
            (new SettingsImporter(context, hub)).importZip((File)file, presetFile.name);
        } else {
            try {
                Storage storage = (Storage) hub.tempFiles.storage;
                TempFileManager.checkStorage(storage);
                PresetManager mgr = PresetManager.getInstance(storage);
                PresetInfo pf = (PresetInfo) mgr.importFile((File) file, presetFile.id);
                // The preset tree's cached children are dropped after the import, so the tree no
                // longer holds the pre-import entries.
                mgr.presetTree.children.clear();
                SettingsImporter.showImportResult(context, pf.label, pf.name);
            } catch (IOException ex) {
                // On an IOException the message is posted and the method returns early, so the
                // callback does not run; the zip branch has no such early exit.
                EventPoster.post(0, ex.getMessage());
                return;
            }
        }

        // The callback is optional; it runs once either import branch has finished without an
        // IOException.
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onInterrupted() {

    }

    // kind 0 builds theme rows, any other kind builds RF device rows
    @Override
    public TableRow createView(ActivityNavigator context, int columnCount, ColumnSpec[] columns) {
        switch (kind) {
            default: {
                // Here source is the panel that owns the device list; only its deviceSource is
                // handed to the new row.
                RfDevicePanel.DeviceListPanel source = (RfDevicePanel.DeviceListPanel) this.source;
                MixerBase mixer = (MixerBase) payload;
                WirelessManager wirelessManager = (WirelessManager) target;
                RfDevicePanel.DeviceRowPanel panel = new RfDevicePanel.DeviceRowPanel(context, columnCount, columns, source.deviceSource, mixer, wirelessManager);
                return panel;
            }
            case 0: {
                final ThemeChooser.ThemeSelectionDialog source = (ThemeChooser.ThemeSelectionDialog) this.source;
                MenuEntry[] actions = (MenuEntry[]) this.payload;
                List<LayoutTheme> themes = (List<LayoutTheme>) this.target;
                // The theme list passed as target becomes the row's exclusion list, and the
                // creating dialog is stored on the row as its presenter.
                ExcludingSelectionDialog row = new ExcludingSelectionDialog(context, columnCount, columns, actions, themes);
                row.presenter = source;
                return row;
            }
        }
    }
}
