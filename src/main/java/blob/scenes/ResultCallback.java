package blob.scenes;

import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.ms.android.MsAndroidLauncher;
import org.dranevik.protocols.web.backend.dto.license.LicenseDownloadDto;

/**
 * One class serves several callback interfaces; kind decides how first and second are cast, so
 * each pair must match its kind.
 */
public final class ResultCallback implements blob.slider.listener.NameFilter, blob.listeners.IntListener, blob.webclient.AsyncTask.Work, blob.bind.ServiceAppBinder {
    public final Object first;
    public final Object second;
    public final int kind;

    public ResultCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean accepts(String query) {
        // Kind 0 saves a scene under the typed name; every other kind renames a browser item.
        switch (this.kind) {
        case 0: {
            OfflineScenesScreen screen = (OfflineScenesScreen) this.first;
            blob.propertytree.NamedValue scene = (blob.propertytree.NamedValue) this.second;
            // An existing name asks for confirmation first; the rename then runs from the Yes
            // handler.
            if (screen.sceneStore.sceneFile(query).exists()) {
                ActionHandler overwrite = new ActionHandler(screen, scene, query, 0);
                blob.popup.MessageDialog dialog = new blob.popup.MessageDialog(screen.controller);
                dialog.setTitle("Overwrite?");
                dialog.setMessage("A scene with this name does already exists. Overwrite?");
                dialog.setCancelButton("No", null);
                dialog.setPositiveButton("Yes", overwrite);
                dialog.show();
            } else {
                // The rename runs on a background worker, not on the calling thread.
                blob.common2.CommonUtil.environment.getExecutor().submit(new DelayedTask(screen, scene, query, 0));
            }
            // Returns true in both branches, even while the overwrite dialog is still open.
            return true;
        }
        default: {
            blob.presets4.ThemeBrowser screen = (blob.presets4.ThemeBrowser) this.first;
            blob.filetree.FileNode item = (blob.filetree.FileNode) this.second;
            try {
                screen.itemSource.rename(item, query);
            } catch (IOException e) {
                blob.popup.MessageDialog.showError(screen.context, "Rename failed", e.getMessage()).show();
                // Returns false after showing the error; the tree is not refreshed.
                return false;
            }
            screen.invalidateRoot();
            return true;
        }
        }
    }

    @Override
    public void onIntChanged(int index) {
        // Kinds 1, 3 and 4 are handled; no caller hands another kind to this listener.
        switch (this.kind) {
        case 1: {
            blob.xlive.SessionPage.SessionPanel panel = (blob.xlive.SessionPage.SessionPanel) this.first;
            blob.recorder2.UsbRecorder recorder = (blob.recorder2.UsbRecorder) this.second;
            recorder.selectSession.set(index + 1, panel);
            return;
        }
        case 3: {
            blob.batchedit.InsertSetupPanel popup = (blob.batchedit.InsertSetupPanel) this.first;
            var returnSend = popup.returnSend;
            ArrayList routes = (ArrayList) this.second;
            var sends = popup.sends;
            // Sends are frozen, every route insert is notified, then sends are frozen again. The
            // kept values are pushed only after that second pass, just before dismissing.
            for (var send : sends) {
                send.lock(true);
            }
            returnSend.lock(true);
            if (!routes.isEmpty()) {
                int count = routes.size();
                int position = 0;
                while (position < count) {
                    Object route = routes.get(position);
                    position++;
                    ((blob.dynamics2.InsertEffect.Route) route).insert.onUpdate(popup);
                }
            }
            for (var send : sends) {
                send.lock(true);
            }
            returnSend.lock(true);
            for (var send : sends) {
                send.setValue(popup);
            }
            returnSend.setValue(popup);
            popup.dismiss();
            return;
        }
        case 4: {
            blob.popup.BasePopup popup = (blob.connection.MixerSelectPage.AddMixerPanel) this.first;
            ((blob.mainmenu.MainMenuScreen) this.second).onIntChanged(index);
            popup.dismiss();
            return;
        }
        default:
            return;
        }
    }

    @Override
    public void bindApp(blob.notify.BaseService source) {
        MsAndroidLauncher launcher = (MsAndroidLauncher) this.first;
        blob.bind.ServiceAppBinder provider = (blob.bind.ServiceAppBinder) this.second;
        blob.devson.DevsonObject engine = source.engine;
        // The engine is attached to the host only when the event carries one; the wrapped binder
        // is called either way.
        if (engine != null) {
            ((blob.launcher.AppController) launcher.context).restoreState(engine);
        }
        provider.bindApp(source);
    }

    @Override
    public Object run() throws blob.webclient.HttpStatusException, IOException {
        blob.sync.actions.SyncContext screen = (blob.sync.actions.SyncContext) this.first;
        String licenseId = (String) this.second;
        blob.webapi.BackendClient client = screen.client;
        // Example: id "abc" fetches /licenses/download/abc.
        String path = "/licenses/download/" + licenseId;
        return (LicenseDownloadDto) client.fetch(new LicenseDownloadDto(), path);
    }
}
