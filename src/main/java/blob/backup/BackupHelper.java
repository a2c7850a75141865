package blob.backup;

import java.io.IOException;
import blob.presets11.PresetManager;
import blob.layer.Log2;
import blob.net2.TempFileManager;
import blob.file.FileUtils;
import blob.popup.SettingsImporter;
import blob.storage2.ArchiveBuilder;
import blob.storage2.Storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Restores the content of a backup directory into the app storage.
 */
public final class BackupHelper {

    /**
     * Name of the nested backup folder, which is left behind when files are moved back.
     */
    public static final String backupDirName = "backup" + SettingsImporter.archiveExtension;


    /**
     * Restores a previous state of the configuration of the app from a folder extracted from a backup archive.
     * The stored files and folders are deleted first, except licenses, telemetry, temporary files, the auth file
     * and the backup folder itself. At the end the backup folder is deleted.
     *
     * @param environment holds information to access the internal storage
     * @param backupDir reference to the directory with the content to restore
     * @throws FileNotFoundException from the underlying file operations
     */
    public static void restoreBackup(TempFileManager environment, File backupDir) throws FileNotFoundException, IOException {
        Storage storage = (Storage) environment.storage;
        TempFileManager.checkStorage(storage);
        File dataDir = storage.dir;
        String personalFolder = backupDir.getName();
        final String metaName = "backup_meta_info.json";
        File meta = new File(backupDir, metaName);
        // Without the meta file the folder is not treated as a backup, and storage is left
        // untouched.
        if (!meta.exists()) {
            Log2.warn("Meta file not found");
            return;
        }
        // The meta file is removed before the move so it is not copied into the data directory. If
        // that fails, nothing else is changed.
        boolean deleted = meta.delete();
        if (!deleted) {
            Log2.warn("Could not delete meta file");
            return;
        }
        File deviceFolder = new File(backupDir, backupDirName);

        // delete stored files except licenses, telemetry, temporary files, the auth file and the backup folder
        ArrayList<String> preset = new ArrayList<>();
        // Names in this list, and any name ending in .tmp, survive the cleanup.
        preset.add("licenses");
        preset.add(".tmp");
        preset.add(".telemetry");

        // listFiles returns null when dataDir is not a readable directory, and the loop then
        // throws NullPointerException.
        for (File file : dataDir.listFiles()) {
            if (preset.contains(file.getName()) || file.getName().endsWith(".tmp")) {
                continue;
            }
            if (file.getName().equals(".auth.json")) {
                continue;
            }
            if (file.isDirectory()) {
                // Compared by name only, so any top-level folder with the same name as the backup
                // folder survives.
                if (!file.getName().equals(personalFolder)) {
                    FileUtils.deleteRecursively(file);
                }
            } else if (file.isFile()) {
                // A failed delete is not reported.
                file.delete();
            }
        }

        // transfer files from backup, excluding the nested backup folder
        FileUtils.moveFiles(backupDir, dataDir, true, new ExcludeFileFilter(deviceFolder));

        // drop the cached preset entries
        PresetManager presets = PresetManager.instance;
        // With no manager instance there is no cached tree to clear.
        if (presets != null) {
            presets.presetTree.children.clear();
        }

        // cleanup
        FileUtils.deleteRecursively(backupDir);
    }

    /**
     * Rejects entries under the folder with either separator. With prefix "backup", "backup/a" and
     * "backup\a" are rejected, while "backup" and "backupx/a" are kept.
     */
    public static final class PrefixFilter implements ArchiveBuilder.Filter {
        public final String prefix;

        public PrefixFilter(String folderName) {
            prefix = folderName;
        }

        @Override
        public boolean accept(String entryName) {
            return !entryName.startsWith(prefix + "/") && !entryName.startsWith(prefix + "\\");
        }
    }

    /**
     * Accepts an entry only if every filter accepts it, and stops at the first rejection. An empty
     * chain accepts everything.
     */
    public static final class FilterChain implements ArchiveBuilder.Filter {
        public final ArrayList<ArchiveBuilder.Filter> filters = new ArrayList<>();

        @Override
        public boolean accept(String entryName) {
            for (ArchiveBuilder.Filter f : filters) {
                if (!f.accept(entryName)) {
                    return false;
                }
            }
            return true;
        }
    }
}
