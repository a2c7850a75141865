/*
 * Implements the FileSource that StorageLocationPopup uses to produce a backup archive and pass it
 * on. createFile zips the storage directory into a temp file through a filtered ArchiveBuilder and
 * adds a JSON meta entry that holds a timestamp. deliver then runs an ActionHandler over that file
 * through the exporter's factory.
 */
package blob.popup;

import blob.storage2.ArchiveBuilder;
import blob.storage2.Storage;
import blob.backup.AuthFileFilter;
import blob.backup.BackupHelper;
import blob.backup.TextZipEntry;
import blob.backup.TmpFileFilter;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.layers.ActionHandler;
import blob.net2.TempFileManager;
import blob.notify.MixService;
import blob.sync.actions.StashReplyCallback;
import blob.sync.actions.SyncContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class BackupExporter implements StorageLocationPopup.FileSource {

    public BackupExporter(BackupContext backupExport) {
        this.owner = backupExport;
    }

    public final BackupContext owner;

    @Override
    public final void deliver(File file, StorageLocationPopup.TempFileCleaner tempFileCleaner) {
        SyncContext syncContext = owner.exporter;
        // The temp-file cleaner is not used here; it goes into the StashReplyCallback, so whatever
        // it does happens when the action replies.
        syncContext.factory.run(new ActionHandler(2, syncContext, file), new StashReplyCallback(syncContext, tempFileCleaner));
    }

    @Override
    public final File createFile() throws IOException {
        MixService receiver = owner.store;
        File result = receiver.tempFiles.getTempFile(BackupHelper.backupDirName);
        Storage impl = (Storage) receiver.tempFiles.storage;
        // The storage check runs before anything is written, so an IOException from it leaves the
        // temp file without a zip.
        TempFileManager.checkStorage(impl);
        DevsonObject meta = new DevsonObject();
        // Whole seconds since the epoch, as text: for example, 1700000000123 ms becomes
        // "1700000000".
        meta.putString("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        String metaText = new Devson().writeToString(meta);
        BackupHelper.FilterChain chain = new BackupHelper.FilterChain();
        // The chain gets five filters: one PrefixFilter for each of these three names in list
        // order, then AuthFileFilter and TmpFileFilter.
        ArrayList list = new ArrayList();
        list.add("licenses");
        list.add(".tmp");
        list.add(".telemetry");
        int count = list.size();
        int index = 0;
        ArrayList filters = chain.filters;
        while (index < count) {
            filters.add(new BackupHelper.PrefixFilter((String) list.get(index)));
            index++;
        }
        filters.add(new AuthFileFilter());
        filters.add(new TmpFileFilter());
        ArchiveBuilder builder = new ArchiveBuilder();
        builder.addFile(impl.dir);
        builder.addEntry(new TextZipEntry(metaText), "backup_meta_info.json");
        // The chain is set before writeZip, so it applies to the directory added above when the
        // archive is written.
        builder.filter = chain;
        builder.writeZip(new FileOutputStream(result));
        return result;
    }
}
