package blob.mainmenu;

import blob.commands.DialogCommand;
import blob.handlers.ParamFactory;
import blob.http.IndexedValue;
import blob.popup.BackupContext;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.popup.SettingsImporter;
import blob.sync.actions.SyncContext;
import blob.timing2.BlockingTask;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lombok.SneakyThrows;

import org.dranevik.protocols.web.backend.dto.BackupDto;
import org.dranevik.protocols.web.backend.dto.BackupsDto;

/**
 * The main menu's Restore from choice. Source 1 picks a backup archive from local storage, which
 * the launcher unpacks as request 1337; source 0 lists the user's backups on the community server
 * and downloads and unpacks the one chosen.
 */
public final class BackupRestore {
    public final BackupContext backup;

    public BackupRestore(BackupContext backup) {
        this.backup = backup;
    }

    public final void restoreFrom(int source) {
        if (source == 1) {
            new BlockingTask(new DialogCommand(4, backup.host.stage.layoutRoot)).postToMainThread();
            return;
        }
        final LicenseClient client = backup.exporter.client;
        backup.exporter.executor.execute(() -> client.fetch(new BackupsDto(), "/backups/own"), new Reply<BackupsDto>() {
            @Override
            public void onSuccess(BackupsDto result) {
                new BlockingTask(() -> choose(result.items)).postToMainThread();
            }
        });
    }

    /**
     * Offers the backups by name; an empty list is only reported.
     */
    public final void choose(final List<BackupDto> items) {
        if (items.isEmpty()) {
            MessageDialog.create(backup.host, "Restore", "No backups found").removeFromParent();
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name;
        }
        new ChoicePopup(backup.host, "Restore backup", names, index -> download(items.get(index))).removeFromParent();
    }

    /**
     * Downloads the backup into a temp file (as presets and themes are fetched) and unpacks it;
     * the importer deletes the file afterwards.
     */
    @SneakyThrows
    public final void download(final BackupDto item) {
        final SyncContext sync = backup.exporter;
        final LicenseClient client = sync.client;
        final File file = backup.store.tempFiles.getTempFile("restore" + SettingsImporter.archiveExtension);
        sync.executor.execute(() -> {
            IndexedValue response = client.attributes.postFile(client.floatBuffer + "/backups/download/" + item.id, file, new ParamFactory(5));
            if (response.index != 200) {
                client.parseResponse(response, null);
            }
            return file;
        }, new Reply<File>() {
            @Override
            public void onSuccess(File result) {
                new BlockingTask(() -> new SettingsImporter(backup.host, backup.store).importZip(result, item.name)).postToMainThread();
            }
        });
    }

    /**
     * Reports a failed request on the main thread; cancel and interruption end it quietly.
     */
    public abstract class Reply<T> implements AsyncTask.TaskCallback<T> {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onIoError(IOException e) {
            showFailure(e.getMessage());
        }

        @Override
        public void onHttpError(HttpStatusException status) {
            showFailure(status.getMessage());
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onInterrupted() {
        }

        public final void showFailure(final String message) {
            new BlockingTask(() -> MessageDialog.showError(backup.host, "Restore failed", message).removeFromParent()).postToMainThread();
        }
    }
}
