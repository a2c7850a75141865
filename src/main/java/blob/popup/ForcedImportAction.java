/*
 * Listener that imports the held file through the stored importer each time its int callback
 * fires, passing true as the last flag and ignoring the id it receives.
 */
package blob.popup;

import blob.net.Binding;
import blob.preset3.SettingsBundleManager;
import blob.listeners.IntListener;

import java.io.File;

public final class ForcedImportAction implements IntListener {
    /**
     * All four fields are fixed at construction and passed unchanged to importSettings.
     */
    public final SettingsImporter importer;
    public final File file;
    public final SettingsBundleManager format;
    public final Binding options;

    public ForcedImportAction(SettingsImporter importer, File file, Binding options, SettingsBundleManager format) {
        this.importer = importer;
        this.file = file;
        this.options = options;
        this.format = format;
    }

    @Override
    public final void onIntChanged(int id) {
        SettingsBundleManager s = format;
        importer.importSettings(file, options, s, true);
    }
}
