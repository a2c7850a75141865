/*
 * Choice popup offering two fixed storage options. One constructor hands the choice straight to a
 * given listener. The other installs a CallbackAdapter built from 1, the FileSource and the
 * navigator. FileSource creates a file and later receives it together with a TempFileCleaner,
 * which deletes that file when run.
 */
package blob.popup;

import blob.callbacks.CallbackAdapter;
import blob.screen.ActivityNavigator;
import blob.listeners.IntListener;

import java.io.File;
import java.io.IOException;

public final class StorageLocationPopup extends ChoicePopup {
    public StorageLocationPopup(ActivityNavigator navigator, String title, FileSource source) {
        // ChoicePopup first stores a null listener, then parentPanel is replaced with the adapter.
        this(navigator, title, (IntListener) null);
        parentPanel = new CallbackAdapter(1, source, navigator);
    }

    public StorageLocationPopup(ActivityNavigator navigator, String title, IntListener listener) {
        super(navigator, title, new String[]{"MS Community", "Local storage"}, listener);
    }

    public interface FileSource {
        void deliver(File file, TempFileCleaner tempFileCleaner);

        File createFile() throws IOException;
    }

    public static final class TempFileCleaner implements Runnable {
        public final File file;

        public TempFileCleaner(File file) {
            this.file = file;
        }

        public final void deleteFile() {
            File file = this.file;
            // A cleaner built without a file does nothing.
            if (file == null) {
                return;
            }
            // The result of delete is ignored, so a failed deletion goes unreported.
            file.delete();
        }

        @Override
        public final void run() {
            deleteFile();
        }
    }
}
